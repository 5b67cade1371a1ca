package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.CurrencyConversionRequest;

/**
 * Asks for the currency conversion of the amount for a card; the handler gets the raw reply body.
 */
public interface VisaNetCurrencyConversion extends VisaNetBaseAPI {
    <T> void conversion(Context context, CurrencyConversionRequest request, VisaNetObjectResponseHandler handler);
}

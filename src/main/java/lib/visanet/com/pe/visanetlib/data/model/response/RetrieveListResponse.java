/*
 * Reply fields are only read through getters. responseCode is a primitive, so a reply without it
 * reads as 0, the same value that marks success.
 */
package lib.visanet.com.pe.visanetlib.data.model.response;

import java.util.List;

import lib.visanet.com.pe.visanetlib.data.model.CardRetrieve;
import lib.visanet.com.pe.visanetlib.data.rest.GenericResponse;

/**
 * Reply of the saved-card list: responseCode 0 and the user's cards.
 */
public class RetrieveListResponse extends GenericResponse {
    private int responseCode;
    private List<CardRetrieve> cards;

    public List<CardRetrieve> getCards() {
        return cards;
    }

    public int getResponseCode() {
        return responseCode;
    }
}

/*
 * Scans incoming SMS for messages containing the app_name string, strips any HTML and pulls out
 * the quoted text. Only while no client user is loaded, it publishes that text through
 * EventNotifier and aborts the broadcast.
 */
package com.fenlero.client.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.fenlero.client.ApplicationClass;

import events.EventNotifier;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mx.openpay.android.R;

import org.jsoup.Jsoup;

public class SMSReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();          //---get the SMS message passed in---
		String msg_from;
		
		
		
		if (bundle != null){
			//---retrieve the SMS message received---
			Object[] pdus =  (Object[]) bundle.get("pdus");
			if(pdus==null)
				return;
			
			pdus = (Object[]) bundle.get("pdus");
			if(pdus==null)
				return;
            // A long message can arrive as several PDUs, and each one is decoded and checked on
            // its own.
            for (int i = 0; i < pdus.length; i++)
            {
                byte[] pdu = (byte[]) pdus[i];
                SmsMessage currentSMS = SmsMessage.createFromPdu(pdu);
                msg_from = currentSMS.getDisplayOriginatingAddress();
                String inputText = currentSMS.getDisplayMessageBody();
                
                 if( inputText.contains(context.getString(R.string.app_name)) ){
                	 inputText = Jsoup.parse(inputText).text();
                	 // The lookarounds capture the text between double quotes without the quotes
                	 // themselves. The greedy [^$]* runs to the last quote before any dollar sign,
                	 // so codigo "1234" gives 1234, while "a" y "b" gives a" y "b.
                	 Pattern pattern = Pattern.compile("(?<=\")([^$]*)(?=\")");
                	 
                     Matcher matcher = pattern.matcher(inputText);
                     if (matcher.find()) {
                         //make sure the matcher found at least one occurrence
                    	 String smsMessage = matcher.group();
                    	 
                    	 if( ApplicationClass.getApp().refreshClienteUsuario()==null ){

                    		 //El texto extraído se envía por el EventNotifier
                                EventNotifier.getInstance().publish( smsMessage);
                                // abortBroadcast only takes effect for an ordered broadcast, where
                                // it stops lower-priority receivers from getting this SMS.
                                this.abortBroadcast();
                    	 }
                     }
                 }
            }
		}
	}
}

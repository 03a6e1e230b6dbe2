package com.dratazo.icashDisplay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class TapOnPhone {
    /**
     * Shared by all instances; until the first constructor runs it is null, and getStatus and
     * purchase then return false.
     */
    private static JSONObject result = null;
    private Activity mainActivity;


    public TapOnPhone(Activity activity) {

        mainActivity = activity;

        result = new JSONObject();

    }


    public boolean getStatus(String clientTransactionId, String sourceTerminalId){

        Log.i("Tovin","getStatus: clientTransactionId="+clientTransactionId+", sourceTerminalId="+sourceTerminalId);
        if (result == null) {
            return false;
        }
        // Empties the object in place by removing its first key until none remain.
        while (result.length() > 0) {
            result.remove(result.keys().next());
        }

        final String merchantKey = "MY_MERCHANT_KEY";
        final String appId = "com.dratazo.icashDisplay";
        final String action = "transactionDetails";
        // Its scheme is the only one onActivityResult accepts, so a reply sent to this URI is
        // parsed there.
        final String callback = "icashdisplaycallbackscheme://result";

        // The ids are inserted without URI encoding, so they must not contain characters such as &
        // or =, which would split the query.
        try {
            Uri uri = Uri.parse("vivapayclient://pay/v1?" +
                    "merchantKey=" + merchantKey +
                    "&appId=" + appId +
                    "&action=" + action +
                    "&clientTransactionId=" + clientTransactionId +
                    "&sourceTerminalId=" + sourceTerminalId +
                    "&callback=" + callback);

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK starts the target in its own task, and EXCLUDE_FROM_RECENTS keeps that task
            // out of the recent apps list.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            mainActivity.startActivity(intent);
            // True only means startActivity did not throw; the outcome arrives later through
            // onActivityResult.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            logError(e.getMessage());
            return false;
        }

    }

    public boolean purchase(double amount, double isv_amount, String isv_currency, final String paymentRef, String VivaWalletISVClientID, String VivaWalletISVClientSecret) {

        Log.i("Tovin","purchase:\n" +
                "amount="+amount+"\n" +
                "isvAmount="+isv_amount+"\n" +
                "isvCurrency="+isv_currency+"\n" +
                "paymentRef="+paymentRef+"\n" +
                "VivaWalletISVClientID="+VivaWalletISVClientID+"\n" +
                "VivaWalletISVClientSecret=***"
);
        if (result == null) {
            return false;
        }
        while (result.length() > 0) {
            result.remove(result.keys().next());
        }

        final String appId = "com.dratazo.icash";
        final String action = "sale";
        // amounts are sent in minor units
        final int saleAmount = (int) Math.round(amount*100);
        int VivaWalletISVArgAmount = (int) Math.round(isv_amount*100);
        // ISO 4217 numeric currency code, EUR by default
        final String VivaWalletISVArgCurrencyCode;
        // A null currency throws NullPointerException here, before the try block, so it reaches
        // the caller.
        if (isv_currency.equals("GBP")) {
            VivaWalletISVArgCurrencyCode="826";
        }
        else if (isv_currency.equals("EUR")) {
            VivaWalletISVArgCurrencyCode="978";
        }
        else if (isv_currency.equals("BGN")) {
            VivaWalletISVArgCurrencyCode="975";
        }
        else if (isv_currency.equals("CHF")) {
            VivaWalletISVArgCurrencyCode="756";
        }
        else if (isv_currency.equals("USD")) {
            VivaWalletISVArgCurrencyCode="840";
        }
        else if (isv_currency.equals("RON")) {
            VivaWalletISVArgCurrencyCode="946";
        }
        else if (isv_currency.equals("HRK")) {
            VivaWalletISVArgCurrencyCode="191";
        }
        else if (isv_currency.equals("CZK")) {
            VivaWalletISVArgCurrencyCode="203";
        }
        else if (isv_currency.equals("DKK")) {
            VivaWalletISVArgCurrencyCode="208";
        }
        else if (isv_currency.equals("HUF")) {
            VivaWalletISVArgCurrencyCode="348";
        }
        else if (isv_currency.equals("ISK")) {
            VivaWalletISVArgCurrencyCode="352";
        }
        else if (isv_currency.equals("NOK")) {
            VivaWalletISVArgCurrencyCode="578";
        }
        else if (isv_currency.equals("SEK")) {
            VivaWalletISVArgCurrencyCode="752";
        }
        else if (isv_currency.equals("PLN")) {
            VivaWalletISVArgCurrencyCode="985";
        }
        else {
            VivaWalletISVArgCurrencyCode="978";
        }
        final String callback = "icashdisplaycallbackscheme://result";
        final String  extras="&show_receipt=false"+

                "&show_transaction_result=false"+

                "&show_rating=false";
        try {

            Uri uri = Uri.parse("vivapayclient://pay/v1?" +
                    "appId=" + appId +
                    "&action=" + action +
                    "&clientTransactionId=" + paymentRef +
                    "&amount=" + saleAmount +
                    "&ISV_amount=" + VivaWalletISVArgAmount +
                    "&ISV_currencyCode=" + VivaWalletISVArgCurrencyCode +
                    "&ISV_clientId=" + VivaWalletISVClientID +
                    "&ISV_clientSecret=" + VivaWalletISVClientSecret +
                    "&ISV_clientTransactionId=" + paymentRef +

                    extras+
                    "&callback=" + callback);


            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            mainActivity.startActivity(intent);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            logError(e.getMessage());
            return false;
        }

    }

    public String getResult() {
        Log.i("Tovin","getResult: result="+result.toString());
        String r=result.toString();
        // The text is captured first and the object is then emptied, so a second call before
        // another callback returns "{}".
        if (result != null) {
            while (result.length() > 0) {
                result.remove(result.keys().next());
            }
        }
        return r;
    }

    private void logError(String message) {
        Log.d("Tovin", message);
    }

    protected void onActivityResult(Uri uri) {
        String scheme = uri.getScheme();
        // URIs with any other scheme are ignored and leave result untouched.
        if (scheme.equals("icashdisplaycallbackscheme")) {
            try {
                for (String key : uri.getQueryParameterNames()) {
                    if (key != null) {
                        String value = uri.getQueryParameter(key);
                        if (value != null) {
                            // Values are stored as strings and overwrite any earlier value under
                            // the same key; keys from an unread earlier reply stay in place
                            // because nothing is cleared here.
                            result.put(key, value);
                        }
                    }
                }
                // A JSONException is caught and ignored, in which case the native side gets no
                // notification.
                tapOnPhoneResult(result.toString());
            } catch (JSONException error) {

            }
        }


    }

    /**
     * Implemented in a loaded native library, which receives the accumulated JSON after each
     * accepted callback.
     */
    public static native void tapOnPhoneResult(String resultJson);

}

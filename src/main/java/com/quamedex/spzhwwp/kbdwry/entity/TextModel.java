/*
 * Maps a JSON response with capitalised keys onto nested objects: Response holds Error, RequestId
 * and Result, and Error holds Code and Message. getGsonModel is the entry point and returns null
 * for empty or unparsable input, so callers must check for null before reading Response.
 */
package com.quamedex.spzhwwp.kbdwry.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class TextModel {

    /**
     * Gson matches JSON keys to field names by default, so these capitalised names must stay
     * exactly as the keys are spelled. Renaming a field silently leaves it null.
     */
    private ResponseModel Response;

    public ResponseModel getResponse() {
        return Response;
    }

    public void setResponse(ResponseModel response) {
        Response = response;
    }

    public static class ResponseModel {

        private ErrorModel Error;
        private String RequestId;
        private String Result;

        public ErrorModel getError() {
            return Error;
        }

        public void setError(ErrorModel error) {
            Error = error;
        }

        public String getRequestId() {
            return RequestId;
        }

        public void setRequestId(String requestId) {
            RequestId = requestId;
        }

        public String getResult() {
            return Result;
        }

        public void setResult(String result) {
            Result = result;
        }

        public static class ErrorModel {

            private String Code;
            private String Message;

            public String getCode() {
                return Code;
            }

            public void setCode(String Code) {
                this.Code = Code;
            }

            public String getMessage() {
                return Message;
            }

            public void setMessage(String Message) {
                this.Message = Message;
            }
        }
    }

    public static TextModel getGsonModel(String str){
        // str must be non-null. An empty string returns null without invoking Gson.
        if (str.isEmpty()){
            return null;
        }

        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass supplies the target Type. Any parse exception is
            // printed and turned into a null return, never rethrown.
            return gson.fromJson(str,new TypeToken<TextModel>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Reply body for the send call, holding one private success string.
 */
package com.go.cashlo.FirebaseMessage;

public class Response {

    private String success;
}

/*
 * Holds the body of one outgoing message: a data map and a recipient string, both public and set
 * once by the constructor.
 */
package com.go.cashlo.FirebaseMessage;

import java.util.Map;

public class Sender {

    public Map<String, String> data;
    public String to;

    public Sender(Map<String, String> data, String to) {
        this.data = data;
        this.to = to;
    }
}

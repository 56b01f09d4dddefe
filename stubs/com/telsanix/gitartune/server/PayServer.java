package com.telsanix.gitartune.server;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the account and pay server (WeChat one-click login, membership, price); the real
 * service can't be had here. It keeps its state in memory: sign-in hands out a new token, nobody
 * is a member, and pay is refused unless a test's own call to setPaid(true) allows it.
 */
public class PayServer {
    private static String price = "2";
    private static String interval = "120";
    private static boolean paid = false;
    private static final Set<String> members = new HashSet<>();

    /** One-click sign-in: returns the token of the new session. */
    public static String login() {
        return UUID.randomUUID().toString();
    }

    public static boolean isMember(String token) {
        return members.contains(token);
    }

    /** Charges the membership price; true when the payment went through. */
    public static boolean pay(String token) {
        if (paid) {
            members.add(token);
        }
        return paid;
    }

    /** The membership price and the trial popup interval in seconds. */
    public static String[] getPrice() {
        return new String[]{price, interval};
    }

    /** For tests only: lets pay succeed or refuses it again. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** For tests only: another price and popup interval. */
    public static void setPrice(String value, String seconds) {
        price = value;
        interval = seconds;
    }
}

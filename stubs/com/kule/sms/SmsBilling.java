/*
 * Stand-in for the SMS billing service that the purchase screen (SmsPurchaseStep) sends its
 * requests to. It is not the service: it sends no message and makes no connection, and every
 * request answers unpaid. Only a test may make it answer paid, through setPaid.
 */
package com.kule.sms;

public class SmsBilling {

	private static boolean paid;

	/** For tests only: the answer every later request gets. Nothing in the game calls it. */
	public static void setPaid(boolean answer) {
		paid = answer;
	}

	/** Sends one billing request for the code to the port; true when it was paid. */
	public static boolean send(String port, String code) {
		return paid;
	}
}

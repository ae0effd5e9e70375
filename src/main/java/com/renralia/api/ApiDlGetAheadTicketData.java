package com.renralia.api;

/**
 * 先行配信チケット: the store product ids of the ticket buttons of the payment choice screen
 * (button i buys producId[i]).
 */
public class ApiDlGetAheadTicketData {

	public static String[] producId = {
		"ahead_ticket_01",
		"ahead_ticket_03",
		"ahead_ticket_05",
		"ahead_ticket_10",
		"ahead_ticket_30",
	};
}

package com.brirenix.hanju.pay;

/**
 * What moves the payment result query on: the screen's automatic first query, the user's "query
 * again", and the answers of a query.
 */
public enum PaymentQueryEvent {
    EVENT_AUTO_QUERY,
    EVENT_MANUAL_QUERY,
    EVENT_RESULT_UNPAID,
    EVENT_RESULT_PAID,
    EVENT_RESULT_DONE,
    EVENT_NETWORK_ERROR
}

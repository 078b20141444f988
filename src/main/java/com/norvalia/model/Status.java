/*
 * Two message states, SENT and DELIVERED, held in ChatMessage.status.
 */
package com.norvalia.model;

public enum Status {
    SENT, DELIVERED
}

package com.mitevel.intensify.heartland;

/**
 * Single-use token the tokenization service gives for a card. PaymentFragment serializes it with
 * Gson into pos_data.token, adding the card type, expiry and last four digits when the card is to
 * be saved; the field names are the JSON keys.
 */
public class HLToken {

    private String token_value;
    private String token_type;
    private String token_expire;
    private Card card;
    private String card_type;
    private String exp_month;
    private String exp_year;
    private String last_four;

    /**
     * The masked card the service echoes back: its last four digits.
     */
    public static class Card {
        private String number;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public void setExp_month(String exp_month) {
        this.exp_month = exp_month;
    }

    public void setExp_year(String exp_year) {
        this.exp_year = exp_year;
    }

    public void setLast_four(String last_four) {
        this.last_four = last_four;
    }
}

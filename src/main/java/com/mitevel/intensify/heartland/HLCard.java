package com.mitevel.intensify.heartland;

/**
 * Card details entered on the payment screen, handed to HeartlandToken for tokenization.
 */
public class HLCard {

    private String number;
    private int expMonth;
    private int expYear;
    private String cvv;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getExpMonth() {
        return expMonth;
    }

    public void setExpMonth(int expMonth) {
        this.expMonth = expMonth;
    }

    public int getExpYear() {
        return expYear;
    }

    public void setExpYear(int expYear) {
        this.expYear = expYear;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    /**
     * Card brand read from the number's leading digits, named as Utility.getCreditCardIcon expects:
     * visa, mastercard, amex, discover or jcb. Any other number gives "unknown".
     */
    public String getCardType() {
        String digits = number == null ? "" : number.replaceAll("\\D", "");
        int two = leading(digits, 2);
        int three = leading(digits, 3);
        int four = leading(digits, 4);
        int six = leading(digits, 6);
        if (digits.startsWith("4")) {
            return "visa";
        } else if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
            return "mastercard";
        } else if (two == 34 || two == 37) {
            return "amex";
        } else if (four == 6011 || two == 65 || (three >= 644 && three <= 649)
                || (six >= 622126 && six <= 622925)) {
            return "discover";
        } else if (four >= 3528 && four <= 3589) {
            return "jcb";
        }
        return "unknown";
    }

    /**
     * The first count digits as a number, or -1 when the number is shorter.
     */
    private static int leading(String digits, int count) {
        return digits.length() < count ? -1 : Integer.parseInt(digits.substring(0, count));
    }
}

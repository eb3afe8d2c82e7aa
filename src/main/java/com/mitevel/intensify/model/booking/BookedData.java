/*
 * A plain mutable holder with a getter and a setter for each field except selectedTickets, which
 * has only a getter and is created empty with the object, so callers fill it in place. Until they
 * are set, the other object fields are null and the int fields are 0. Nothing here checks that the
 * event, hall, seats and tickets match one another. Getters return the stored objects themselves,
 * so a change made through a returned map or list is seen by every later reader.
 */
package com.mitevel.intensify.model.booking;

import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.model.concessions.Concession;
import com.mitevel.intensify.model.concessions.ConcessionDetailsData;
import com.mitevel.intensify.model.concessions.ConcessionSelected;
import com.mitevel.intensify.model.concessions.ConcessionsOrderData;
import com.mitevel.intensify.model.hall.Hall;
import com.mitevel.intensify.model.hall.POSseat;
import com.mitevel.intensify.model.hall.TicketCollection;
import com.mitevel.intensify.model.repertoire.Event;
import com.mitevel.intensify.model.repertoire.Repertoire;

import java.util.HashMap;
import java.util.List;

/**
 * What the booking flow carries from screen to screen: the chosen event, hall, seats, tickets and
 * concessions. Held in memory only.
 */
public class BookedData {
    /**
     * Held as a string, unlike eventId, which is an int and so reads 0 before it is set.
     */
    private String bookingId;
    private int eventId;
    private Event eventClicked;
    private Repertoire selectedRepertoire;
    private Hall selectedHall;
    /**
     * Keyed by Long. It is null until setSelectedSeats is called, unlike selectedTickets, so
     * readers must check for null before iterating.
     */
    private HashMap<Long, POSseat> selectedSeats;
    /**
     * Created with the object and never replaced, since there is no setter; it can only be filled
     * or cleared through getSelectedTickets.
     */
    private HashMap<String, TicketCollection> selectedTickets = new HashMap<>();
    /**
     * Not computed from selectedSeats or selectedTickets; it holds whatever was last passed to
     * setTicketNum.
     */
    private int ticketNum;
    private String pictureEvent;
    private String currency;
    /**
     * Null until a payment method is set, so a switch over it before then throws
     * NullPointerException.
     */
    private AppData.PAYMETHOD selectedPaymentType;
    /**
     * A separate list from concessionSelectedList below; setting one does not change the other.
     */
    private List<Concession> concessionList;
    private List<ConcessionSelected> concessionSelectedList;
    private ConcessionsOrderData concessionsData;
    private ConcessionDetailsData concessionDetailsData;
    /**
     * Held as a string; no date parsing or format check happens here.
     */
    private String concessionDateTimeSelected;

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public Event getEventClicked() {
        return eventClicked;
    }

    public void setEventClicked(Event eventClicked) {
        this.eventClicked = eventClicked;
    }

    public Repertoire getSelectedRepertoire() {
        return selectedRepertoire;
    }

    public void setSelectedRepertoire(Repertoire selectedRepertoire) {
        this.selectedRepertoire = selectedRepertoire;
    }

    public Hall getSelectedHall() {
        return selectedHall;
    }

    public void setSelectedHall(Hall selectedHall) {
        this.selectedHall = selectedHall;
    }

    public HashMap<Long, POSseat> getSelectedSeats() {
        return selectedSeats;
    }

    public void setSelectedSeats(HashMap<Long, POSseat> selectedSeats) {
        this.selectedSeats = selectedSeats;
    }

    public HashMap<String, TicketCollection> getSelectedTickets() {
        return selectedTickets;
    }

    public int getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(int ticketNum) {
        this.ticketNum = ticketNum;
    }

    public String getPictureEvent() {
        return pictureEvent;
    }

    public void setPictureEvent(String pictureEvent) {
        this.pictureEvent = pictureEvent;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public AppData.PAYMETHOD getSelectedPaymentType() {
        return selectedPaymentType;
    }

    public void setSelectedPaymentType(AppData.PAYMETHOD selectedPaymentType) {
        this.selectedPaymentType = selectedPaymentType;
    }

    public List<Concession> getConcessionList() {
        return concessionList;
    }

    public void setConcessionList(List<Concession> concessionList) {
        this.concessionList = concessionList;
    }

    public List<ConcessionSelected> getConcessionSelectedList() {
        return concessionSelectedList;
    }

    public void setConcessionSelectedList(List<ConcessionSelected> concessionSelectedList) {
        this.concessionSelectedList = concessionSelectedList;
    }

    public ConcessionsOrderData getConcessionsData() {
        return concessionsData;
    }

    public void setConcessionsData(ConcessionsOrderData concessionsData) {
        this.concessionsData = concessionsData;
    }

    public ConcessionDetailsData getConcessionDetailsData() {
        return concessionDetailsData;
    }

    public void setConcessionDetailsData(ConcessionDetailsData concessionDetailsData) {
        this.concessionDetailsData = concessionDetailsData;
    }

    public String getConcessionDateTimeSelected() {
        return concessionDateTimeSelected;
    }

    public void setConcessionDateTimeSelected(String concessionDateTimeSelected) {
        this.concessionDateTimeSelected = concessionDateTimeSelected;
    }
}

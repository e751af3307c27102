/*
 * Holds a work order with its id, contract, internal id, technician, Unix-seconds date and status,
 * plus a list of PDL items. isReadyToClose checks the items' statuses, and getDate formats the
 * stored timestamp for display.
 */
package com.galdavex.citelum.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Order {
    /**
     * Shared with whatever list the constructor or setter received; addPdl adds to that same list.
     */
    private List<PDL> pdlList;
    private String id;
    private String contrato;
    private String idInt;
    private String tecnico;
    private String date;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContrato() {
        return contrato;
    }

    public void setContrato(String contrato) {
        this.contrato = contrato;
    }

    public String getIdInt() {
        return idInt;
    }

    public void setIdInt(String idInt) {
        this.idInt = idInt;
    }

    public String getTecnico() {
        return tecnico;
    }

    public void setTecnico(String tecnico) {
        this.tecnico = tecnico;
    }

    public String getDate() {
        // The stored date is a string of seconds since the epoch; it is multiplied by 1000 to get
        // milliseconds and shown as day/month/year in the device's default time zone. A null or
        // non-numeric string makes Long.valueOf throw NumberFormatException.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Long.valueOf(date) * 1000);
        String result = sdf.format(cal.getTime());
        return result;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Order(List<PDL> pdlList, String id, String contrato, String idInt, String tecnico, String date, String status) {
        this.pdlList = pdlList;
        this.id = id;
        this.contrato = contrato;
        this.idInt = idInt;
        this.tecnico = tecnico;
        this.date = date;
        this.status = status;
    }

    public boolean isReadyToClose() {
        // Any item with status "0" blocks closing; an empty list counts as ready.
        for (int i = 0; i < pdlList.size(); i++) {
            if (pdlList.get(i).getStatus().equals("0")) {
                return false;
            }
        }
        return true;
    }

    public List<PDL> getPdlList() {
        return pdlList;
    }

    public void setPdlList(List<PDL> pdlList) {
        this.pdlList = pdlList;
    }

    /**
     * Leaves every other field null, so getDate throws until setDate is called.
     */
    public Order(List<PDL> pdlList) {
        this.pdlList = pdlList;
    }

    /**
     * Starts with an empty list so addPdl works at once.
     */
    public Order() {
        pdlList = new ArrayList<>();
    }

    public void addPdl(PDL pdl) {
        pdlList.add(pdl);
    }
}

/*
 * Holds one monitored call as the RPC value translation delivers it: an id, the caller and called
 * ids, a callback number, a file reference, start and end times and a duration. MonitorList
 * carries these entries in its entries list. Each field is written only through its setter and
 * read back unchanged, with no derivation between fields.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;
import java.util.Date;

/**
 * One recorded (monitored) call. The property names are lower case, as on the wire.
 */
@RpcValueObject
public class MonitorListEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    @RpcValue
    private String id;

    @RpcValue
    private String callercallerid;

    @RpcValue
    private String calledcallerid;

    @RpcValue
    private String callbacknumber;

    @RpcValue
    private String file;

    /**
     * The two Date fields and duration are stored independently. Nothing here computes duration
     * from them or checks that the end follows the start.
     */
    @RpcValue
    private Date monitortimestart;

    @RpcValue
    private Date monitortimeend;

    @RpcValue
    private int duration;

    /**
     * Empty constructor, used by the value translation.
     */
    public MonitorListEntry() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCallercallerid() {
        return this.callercallerid;
    }

    public void setCallercallerid(String callercallerid) {
        this.callercallerid = callercallerid;
    }

    public String getCalledcallerid() {
        return this.calledcallerid;
    }

    public void setCalledcallerid(String calledcallerid) {
        this.calledcallerid = calledcallerid;
    }

    public String getCallbacknumber() {
        return this.callbacknumber;
    }

    public void setCallbacknumber(String callbacknumber) {
        this.callbacknumber = callbacknumber;
    }

    public String getFile() {
        return this.file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    /**
     * Returns the stored Date object itself, so a caller that changes it changes this entry too.
     * The same holds for getMonitortimeend.
     */
    public Date getMonitortimestart() {
        return this.monitortimestart;
    }

    public void setMonitortimestart(Date monitortimestart) {
        this.monitortimestart = monitortimestart;
    }

    public Date getMonitortimeend() {
        return this.monitortimeend;
    }

    public void setMonitortimeend(Date monitortimeend) {
        this.monitortimeend = monitortimeend;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}

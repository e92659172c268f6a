package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;
import java.util.List;

/**
 * The registered and available lines, and the lines the fax and the greeting service use by
 * default. The demo shows it through toString.
 */
@RpcValueObject
public class GlobalLineConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    @RpcValue
    private List<String> lines;

    @RpcValue
    private String defaultFaxLine;

    @RpcValue
    private String defaultGreetingLine;

    /**
     * Empty constructor, used by the value translation.
     */
    public GlobalLineConfiguration() {
    }

    public List<String> getLines() {
        return this.lines;
    }

    public void setLines(List<String> lines) {
        this.lines = lines;
    }

    public String getDefaultFaxLine() {
        return this.defaultFaxLine;
    }

    public void setDefaultFaxLine(String defaultFaxLine) {
        this.defaultFaxLine = defaultFaxLine;
    }

    public String getDefaultGreetingLine() {
        return this.defaultGreetingLine;
    }

    public void setDefaultGreetingLine(String defaultGreetingLine) {
        this.defaultGreetingLine = defaultGreetingLine;
    }

    @Override
    public String toString() {
        return "GlobalLineConfiguration [lines=" + this.lines + ", defaultFaxLine=" + this.defaultFaxLine
                + ", defaultGreetingLine=" + this.defaultGreetingLine + "]";
    }
}

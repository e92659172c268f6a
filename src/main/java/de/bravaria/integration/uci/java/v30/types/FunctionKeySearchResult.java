package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;
import java.util.Map;

/**
 * The result of a function key search, identified by its search id.
 */
@RpcValueObject
public class FunctionKeySearchResult implements Serializable {

    private static final long serialVersionUID = 1L;

    @RpcValue
    private String searchId;

    @RpcValue
    private String searchTerm;

    /**
     * The keys found, by function key id.
     */
    @RpcValue
    private Map<String, FunctionKey> resultList;

    /**
     * Empty constructor, used by the value translation.
     */
    public FunctionKeySearchResult() {
    }

    public String getSearchId() {
        return this.searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public String getSearchTerm() {
        return this.searchTerm;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    public Map<String, FunctionKey> getResultList() {
        return this.resultList;
    }

    public void setResultList(Map<String, FunctionKey> resultList) {
        this.resultList = resultList;
    }
}

package com.valvotra.esign.result.quicksign;

import com.valvotra.esign.result.BaseResult;

import esign.org.json.JSONObject;

/**
 * No serialVersionUID is declared here. signHash and fieldName are not read from JSON by either
 * constructor.
 */
public class HashResult extends BaseResult {

    private String signHash;
    private String fieldName;

    public HashResult() {
        super();
    }

    /**
     * @param jsonObj
     *            <br>
     *            {<br>
     *            "errCode":0, //
     *            错误编码<br>
     *            "msg":"", //
     *            错误信息<br>
     *            }<br>
     */
    public HashResult(JSONObject jsonObj) {
        super(jsonObj);
    }

    /**
     * @return the signHash
     */
    public String getSignHash() {
        return signHash;
    }

    /**
     * @param signHash
     *            the signHash to set
     */
    public void setSignHash(String signHash) {
        this.signHash = signHash;
    }

    /**
     * @return the fieldName
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * @param fieldName the fieldName to set
     */
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

}

/*
 * Immutable name and value pair for form and multipart posts; the int constructor stores decimal
 * text, so 5 becomes "5", and HttpsClient sends a null value as empty.
 */
package esign.model;

import java.io.Serializable;

/**
 * 表单请求参数
 */
public class PostParameter implements Serializable {

    private static final long serialVersionUID = -8708108746980739212L;
    private String name;
    private String value;

    public PostParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public PostParameter(String name, int value) {
        this(name, String.valueOf(value));
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

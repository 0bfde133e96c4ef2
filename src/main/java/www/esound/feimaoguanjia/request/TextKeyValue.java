package www.esound.feimaoguanjia.request;

/**
 * Mutable holder for one text key and one text value. Both are null until set, and the class has
 * no behavior beyond plain accessors.
 */
public class TextKeyValue {
    String  key;
    String  value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

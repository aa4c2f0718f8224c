package app.model;

public class ValueBox {
    public String value;

    public ValueBox(String key, String value) {
        this.value = value;
    }
}

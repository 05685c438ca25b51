/*
 * Holds one string; toString returns it, or the text "null" when the string is null.
 */
package ads2;

/**
 * 一个String包装类
 */
public class NameTag {
    private String value="";

    public NameTag(String value){
        this.value=value;
    }

    @Override
    public String toString() {
        return "" + value;
    }
}

/*
 * Pairs a name with its own Bundle, created empty for each instance; getExtras returns that same
 * Bundle, so callers fill it in place.
 */
package ads2;

import android.os.Bundle;

/**
 * 一个Bundle的包装类
 * 将name和extras封装到一起
 */
public class NamedExtras {
    private String name=null;
    private Bundle extras=null;
    public NamedExtras(String name){
        this.name=name;
        extras=new Bundle();
    }

    public String getName(){
        return name;
    }

    public Bundle getExtras(){
        return extras;
    }
}

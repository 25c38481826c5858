/*
 * Pairs a tag, null until set, with an item list that is created once and filled by callers
 * through the reference getItems returns.
 */
package jp.co.ralmetro.hmi.common;

import java.util.ArrayList;

/**
 * タグと項目一覧を受け渡すためのもの
 */
public class TagHolder {

    private final ArrayList items = new ArrayList();
    private String tag = null;

    public TagHolder(){
    }

    public void setTag(String tag){
        this.tag = tag;
    }

    public ArrayList getItems(){
        return items;
    }

    public String getTag(){
        return tag;
    }

}

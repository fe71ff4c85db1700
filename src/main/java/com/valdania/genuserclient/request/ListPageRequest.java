/*
 * Token-bearing request for one page of a list. direction and count are ints sent as decimal text,
 * so when unset they go out as 0. lastId and docId go out as set, null included.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;
import com.my.androidlib.http.NameValuePair2;

import java.util.List;

public class ListPageRequest extends TokenRequestBase {
    private int direction;
    private String lastId;
    private int count;
    private String docId;

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public void setCount(int count) {
        this.count = count;
    }
    
    public void setDocId(String docId) {
        this.docId = docId;
    }

    @Override
    public List<NameValuePair2> getParams() {
        List params = super.getParams();
        // Concatenating with "" turns each int into its decimal text; for example, a count of 20
        // is sent as 20.
        params.add(new NameValuePair2("direction", "" + this.direction));
        params.add(new NameValuePair2("lastId", this.lastId));
        params.add(new NameValuePair2("count", "" + this.count));
        params.add(new NameValuePair2("docId", this.docId));
        return params;
    }

}

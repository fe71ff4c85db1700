/*
 * Token-bearing request with no parameters of its own beyond those TokenRequestBase supplies.
 */
package com.valdania.genuserclient.request;

import com.valdania.api.request.TokenRequestBase;

public class PlainRequest extends TokenRequestBase {

}

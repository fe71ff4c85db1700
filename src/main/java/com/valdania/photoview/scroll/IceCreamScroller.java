package com.valdania.photoview.scroll;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(14)
public class IceCreamScroller extends GingerbreadScroller {

	public IceCreamScroller(Context context) {
		super(context);
	}

	@Override
	public boolean computeScrollOffset() {
		// Simply return the scroller computation, without the extra pass
		return scroller.computeScrollOffset();
	}

}

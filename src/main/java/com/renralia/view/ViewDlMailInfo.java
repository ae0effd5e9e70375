package com.renralia.view;

import com.renralia.api.ApiGraphics;

/**
 * Only named in MainView's dead switch(1) branches; the screen that runs is ViewDlMailInfoEn.
 */
public class ViewDlMailInfo
{
	public static void init(ApiGraphics gra)
	{
	}
}

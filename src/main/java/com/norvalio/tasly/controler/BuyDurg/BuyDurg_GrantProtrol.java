/*
 * Same page and back handling as BuyDurg_Protrol, only with its own layout.
 */
package com.norvalio.tasly.controler.BuyDurg;

import com.norvalio.tasly.R;

/**授权协议页面，由授权页的协议链接打开**/
public class BuyDurg_GrantProtrol extends BuyDurg_Protrol {
	{
		layoutId = R.layout.view_buydurg_grantprotrol;
	}
}

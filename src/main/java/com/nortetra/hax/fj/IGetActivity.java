/*
 * Receives all activities the server listed for a game, possibly none.
 */
package com.nortetra.hax.fj;

import com.nortetra.pojo.activity.GameActivity;

import java.util.List;

public interface IGetActivity
{
	void doGetActivity(List<GameActivity> activityList);
}

/*
 * Receives a match ranking's name and its entries in reply order.
 */
package com.nortetra.hax.fj;

import com.nortetra.pojo.UserGamePoint;

import java.util.List;

public interface IShowMatchRanking
{
	void doRanking(String ranklistName,List<UserGamePoint> listUserGamePoint);
}

/*
 * Receives a normal ranking. The parent and rank names and entries are null when the server omits
 * them.
 */
package com.nortetra.hax.fj;

import com.nortetra.pojo.UserGamePoint;

import java.util.List;

public interface IShowNormalRanking
{
	void doRanking(String ranklistName,List<UserGamePoint> listUserGamePoint,String parentRanklistName,UserGamePoint parentUserGamePoint,List<UserGamePoint> rankingGamePoint,String rankeName,UserGamePoint rankUserGamePoint);
}

/*
 * Pairs a value with a score and orders items by score only, ascending, so sorting puts the lowest
 * score first and value never affects order.
 */
package com.ralrozo.an.brainypanda.world;

public class ScoredItem implements Comparable<ScoredItem>
{
	public float score;
	public float value;
	
	public ScoredItem(float value, float score)
	{
		this.value = value;
		this.score = score;
	}
	
	public ScoredItem()
	{
	}
	
	@Override
	public int compareTo(ScoredItem item)
	{
		if(score==item.score)
			return 0;
		else if(score>item.score)
			return 1;
		else return -1;
	}
}

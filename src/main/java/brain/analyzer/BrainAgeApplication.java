/*
 * Keeps two lists for the whole process. The setters store the caller's list as it is and the
 * getters hand back that same reference, so every screen sees the same list. Both are null until
 * set.
 */
package brain.analyzer;

import android.app.Application;

import com.facebook.model.GraphScore;
import com.facebook.model.GraphUser;

import java.util.List;

/**
 * Holds the friends and their scores that the Facebook side hands to the app; FriendsList ranks
 * them.
 */
public class BrainAgeApplication extends Application
{
	private List<GraphUser> friendsList;
	private List<GraphScore> scoresList;

	public List<GraphUser> getFriendsList()
	{
		return friendsList;
	}

	public void setFriendsList(List<GraphUser> friendsList)
	{
		this.friendsList = friendsList;
	}

	public List<GraphScore> getScoresList()
	{
		return scoresList;
	}

	public void setScoresList(List<GraphScore> scoresList)
	{
		this.scoresList = scoresList;
	}
}

/*
 * Shows a ranked list built from the application's cached friends and score entries, merged by
 * user id, and lets the user post a feed message to a scored friend or send an invite to an
 * unscored one through the Facebook SDK dialogs. onCreate builds one UserScore per id, sorts them
 * and hands the list to FriendListAdapter, which renders each row through a reused ViewHolder.
 */
package brain.analyzer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import brain.age.analyzer.R;

import com.facebook.Session;
import com.facebook.model.GraphScore;
import com.facebook.model.GraphUser;
import com.facebook.widget.ProfilePictureView;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsList extends DefaultActivity
{
	protected ListView friendsList;

	protected FriendListAdapter friendListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.friends_list);

		friendsList = (ListView) findViewById(R.id.friends_list);

		BrainAgeApplication app = (BrainAgeApplication) this.getApplication();
		List<GraphScore> scores = app.getScoresList();
		List<GraphUser> users = app.getFriendsList();

		// Keyed by user id, so a score entry updates the matching friend instead of adding a
		// second row.
		HashMap<String, UserScore> idToUserScore = new HashMap<String, UserScore>();
		if(users != null)
			for(GraphUser graphUser : users)
			{
				// Friends start at score 0, shown as an unknown age until a score entry sets it.
				idToUserScore.put(graphUser.getId(), new UserScore(graphUser));
			}

		if(scores != null)
			for(GraphScore score : scores)
			{
				// Entries whose user property is missing or not a JSONObject are skipped.
				Object userObj = score.getProperty("user");
				Object scoreValue = score.getProperty("score");
				if(userObj != null && userObj instanceof JSONObject)
				{
					JSONObject jsonUser = (JSONObject) userObj;
					try
					{
						// getString throws when id is absent, and the catch below then skips only
						// this entry.
						String id = jsonUser.getString("id");
						if(id != null)
						{
							UserScore userWithScore = idToUserScore.get(id);
							if(userWithScore != null)
							{
								userWithScore.setScore(parseInt(scoreValue));
							}
							else
							{
								// A scorer who is not among the friends gets a row of its own,
								// named "Unknown" when the name is null or absent.
								String name = "Unknown";
								if(!jsonUser.isNull("name"))
								{
									name = jsonUser.getString("name");
								}
								idToUserScore.put(id, new UserScore(id, name, parseInt(scoreValue)));
							}
						}
					}
					catch(JSONException e)
					{
					}
				}
			}

		List<UserScore> list = new ArrayList<UserScore>(idToUserScore.values());
		Collections.sort(list, new Comparator<UserScore>()
		{
			@Override
			public int compare(UserScore lhs, UserScore rhs)
			{
				// Score 0 counts as Integer.MAX_VALUE, so unscored rows sort after all scored
				// ones, which are ascending: 30, 0, 25 become 25, 30, then the unscored row.
				int leftScore = lhs.getScore() == 0 ? Integer.MAX_VALUE : lhs.getScore();
				return leftScore - (rhs.getScore() == 0 ? Integer.MAX_VALUE : rhs.getScore());
			}
		});

		friendListAdapter = new FriendListAdapter(list);
		friendsList.setAdapter(friendListAdapter);
		friendsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long id)
			{
				UserScore userScoreItem = (UserScore) friendListAdapter.getItem(pos);
				handleItemSelected(userScoreItem);

			}
		});
	}

	private int parseInt(Object value)
	{
		// Returns 0 for null or for anything whose text is not an integer: "42" gives 42, "abc"
		// gives 0.
		int retVal = 0;
		if(value != null)
			try
			{
				retVal = Integer.parseInt(value.toString());
			}
			catch(Exception e)
			{
			}

		return retVal;
	}

	private void handleItemSelected(UserScore userScore)
	{
		Session session = Session.getActiveSession();
		// Nothing happens without an open session that holds the publish_actions permission.
		if(session != null && session.isOpened())
		{

			if(session.getPermissions().contains("publish_actions"))
			{

				// A scored friend gets a feed dialog addressed to them with their brain age in the
				// caption; an unscored one gets an invite request dialog instead.
				if(userScore.getScore() > 0)
				{
					WebDialog.FeedDialogBuilder builder = new WebDialog.FeedDialogBuilder(this, session);
					builder.setDescription("");
					builder.setCaption(userScore.name + " Brain Age is :" + userScore.getScore());
					builder.setTo(userScore.id);
					builder.setLink("https://play.google.com/store/apps/details?id=brain.age.analyzer");
					builder.setPicture("https://lh5.ggpht.com/2brbb3LWMYYSlEGWXL3uEw-DcC470JRIgWNDPJeJJ9amdYStt6COJn5gBGLP9CE2PVUp=w124");
					builder.setName("Brain Age Test Free");
					builder.build().show();

				}
				else
				{
					WebDialog.RequestsDialogBuilder builder = new WebDialog.RequestsDialogBuilder(this, Session.getActiveSession());
					builder.setMessage("Check out this Awesome Game!");
					builder.setTitle("Invite friend");
					builder.setTo(userScore.id);
					builder.build().show();

				}
			}
		}
	}
	public class FriendListAdapter extends BaseAdapter
	{

		private LayoutInflater mInflater;
		List<UserScore> users;

		public FriendListAdapter(List<UserScore> users)
		{
			this.users = users;
			// The inflater comes from the activity's base context and is reused for every new row.
			mInflater = LayoutInflater.from(getBaseContext());
		}

		@Override
		public int getCount()
		{
			return users.size();
		}

		@Override
		public Object getItem(int position)
		{
			return users.get(position);

		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			UserScore user = users.get(position);
			View hView = convertView;
			// New rows are inflated and tagged with a ViewHolder; recycled rows reuse the tag and
			// only their contents change.
			if(convertView == null)
			{
				hView = mInflater.inflate(R.layout.friend_item, null);
				ViewHolder holder = new ViewHolder();
				holder.profile_pic = (ProfilePictureView) hView.findViewById(R.id.profile_pic);
				holder.name = (TextView) hView.findViewById(R.id.name);
				holder.info = (TextView) hView.findViewById(R.id.info);
				holder.profile_pic.setPresetSize(-2);
				hView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) hView.getTag();
			// Only scored rows carry a rank prefix, position + 1, which matches their place
			// because scored rows sort first.
			if(user.getScore() > 0)
				holder.name.setText(String.valueOf(position + 1) + "." + user.name);
			else
				holder.name.setText(user.name);
			holder.profile_pic.setProfileId(user.id);
			holder.info.setText(user.age);
			return hView;
		}

	}

	class ViewHolder
	{
		TextView name;
		ProfilePictureView profile_pic;
		TextView info;

	}

	/**
	 * One list row: a user id, display name, score and the age text derived from that score.
	 */
	class UserScore
	{
		public UserScore(GraphUser graphUser)
		{
			this.id = graphUser.getId();
			this.name = graphUser.getName();
			setScore(0);
		}

		public UserScore(String id, String name, int score)
		{
			this.id = id;
			this.name = name;
			this.setScore(score);
		}

		/**
		 * Keeps the age text in step with the score: 35 gives "Brain Age: 35 years", while 0 or
		 * less gives "Brain Age: ?".
		 */
		public void setScore(int score)
		{
			this.score = score;
			if(score > 0)
				age = "Brain Age: " + score + " years";
			else
				age = "Brain Age: ?";
		}

		public int getScore()
		{
			return score;
		}

		String id;
		String name;
		String age;

		private int score;
	}

}

/*
 * Shows the blocked users as cards, each with a rounded avatar, a username and one line of age,
 * gender letter and location. The list is shared with the caller rather than owned, so whoever
 * changes it must call a notify method afterwards. Each holder binds its views by annotation and
 * records the index of the item it last showed. Taps on a card and on its unblock control are
 * handed to one listener as that index, and nothing happens while no listener is set.
 */
package com.norvevio.blackdating.setting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.bean.ConnectionBean;
import com.galbeto.datinglibrary.utils.LoadPhotoUtils;
import com.galbeto.datinglibrary.utils.ScreenUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class BlockListAdapter extends RecyclerView.Adapter
{
	private Context context;
	/**
	 * The caller's own list, stored without a copy; getItemCount and onBindViewHolder read it
	 * directly, so removals made by the owner are seen on the next bind.
	 */
	private List<ConnectionBean> dataList;
	private OnItemClickListener onItemClickListener;
	
	public BlockListAdapter(Context context, List<ConnectionBean> dataList)
	{
		this.context = context;
		this.dataList = dataList;
	}
	
	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// The row is inflated without a parent, and the holder's constructor fills its annotated
		// fields from the new view.
		return new BlockViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_block_list, null));
	}
	
	@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		BlockViewHolder viewHolder = (BlockViewHolder) holder;
		// A 4dp corner radius, converted to pixels, is built on each bind and passed to the avatar
		// loader along with the gender id and the value 300.
		RoundingParams roundingParams = RoundingParams.fromCornersRadius(ScreenUtils.dip2px(4.0F));
		ConnectionBean connectionBean = dataList.get(position);
		LoadPhotoUtils
				.setUserAvatarWithTag(viewHolder.sdvAvatar, (int) connectionBean.getGender().getId(), connectionBean.getAvatar(), 300, roundingParams);
		viewHolder.tvUsername.setText(connectionBean.getUsername());
		viewHolder.tvAgeAndRegion.setText(getUserInfo(connectionBean));
		// The index is stored so the click handler can report which row was tapped; it stays
		// correct only because a notify call makes the row bind again.
		viewHolder.position = position;
	}
	
	/**
	 * Builds the info line from up to five parts, putting ", " only between non-empty parts. For
	 * example, age 0, gender id 1 and a city name only give "F, " followed by the city, because
	 * the zero age adds nothing and so no comma comes before the letter.
	 */
	private String getUserInfo(ConnectionBean connectionBean)
	{
		StringBuffer stringBuffer = new StringBuffer();
		if(connectionBean.getAge() > 0)
		{
			stringBuffer.append(connectionBean.getAge());
		}
		// The separator after the age is added only when a gender letter will follow, so an
		// unknown gender id leaves no trailing comma.
		if(!TextUtils.isEmpty(stringBuffer.toString()) && (1 == connectionBean.getGender().getId() || 2 == connectionBean.getGender().getId()))
		{
			stringBuffer.append(", ");
		}
		if(1 == connectionBean.getGender().getId())
		{
			stringBuffer.append("F");
		}
		else if(2 == connectionBean.getGender().getId())
		{
			stringBuffer.append("M");
		}
		else
		{
			stringBuffer.append("");
		}
		
		// City, state and country are each added only when non-empty, and each gets a leading ", "
		// only if something is already in the buffer.
		if(connectionBean.getLocation() != null)
		{
			if(!TextUtils.isEmpty(connectionBean.getLocation().getCityName()))
			{
				if(!TextUtils.isEmpty(stringBuffer.toString()))
				{
					stringBuffer.append(", ");
				}
				stringBuffer.append(connectionBean.getLocation().getCityName());
			}
			
			if(!TextUtils.isEmpty(connectionBean.getLocation().getStateName()))
			{
				if(!TextUtils.isEmpty(stringBuffer.toString()))
				{
					stringBuffer.append(", ");
				}
				stringBuffer.append(connectionBean.getLocation().getStateName());
			}
	
			if(!TextUtils.isEmpty(connectionBean.getLocation().getCountryName()))
			{
				if(!TextUtils.isEmpty(stringBuffer.toString()))
				{
					stringBuffer.append(", ");
				}
				stringBuffer.append(connectionBean.getLocation().getCountryName());
			}
		}
		
		return stringBuffer.toString();
	}
	
	@Override public int getItemCount()
	{
		return dataList.size();
	}
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener)
	{
		this.onItemClickListener = onItemClickListener;
	}
	
	private class BlockViewHolder extends RecyclerView.ViewHolder
	{
		@BindViewById
		private SimpleDraweeView sdvAvatar;
		
		@BindViewById
		private TextView tvAgeAndRegion;
		
		@BindViewById
		private TextView tvUsername;
		
		@BindViewById
		private View lnlProfileInfo;
		
		/**
		 * The adapter index this holder was last bound to; the click handler reads it.
		 */
		private int position;
		
		public BlockViewHolder(View itemView)
		{
			super(itemView);
			// Injection runs after super so the annotated fields and the click handler are bound
			// to this item view before the first bind.
			MasonViewUtils.getInstance(context).inject(this, itemView);
		}
		
		@OnClickEvent(ids = { "lnlContent", "tvUnblock" })
		public void onClick(View view)
		{
			int id = view.getId();
			// The card area and the unblock control both report the stored position, but to
			// different listener methods; without a listener both taps are ignored.
			if(id == R.id.lnlContent)
			{
				if(null != onItemClickListener)
				{
					onItemClickListener.onItemClick(position);
				}
			}
			else if(id == R.id.tvUnblock)
			{
				if(null != onItemClickListener)
				{
					onItemClickListener.onUnblockClick(position);
				}
			}
		}
		
	}
	
	/**
	 * Implemented by the screen that owns the list; it receives adapter indexes, which match
	 * positions in the shared list.
	 */
	public interface OnItemClickListener
	{
		void onItemClick(int position);
		
		void onUnblockClick(int position);
	}
}

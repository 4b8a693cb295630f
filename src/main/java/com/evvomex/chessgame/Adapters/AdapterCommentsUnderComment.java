/*
 * Shows a list of SubComment objects in a RecyclerView, with one comment_under_comment_entry row
 * per item that displays the commenter, the text and the time. The adapter keeps the list
 * reference passed to setSubCommentsList, and getItemCount, onBindViewHolder and removeAt all work
 * on that same list, so it and the view must change together. A click anywhere on a row goes
 * through the holder to the listener field, which is called only when it is not null.
 */
package com.evvomex.chessgame.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvomex.chessgame.Models.SubComment;
import com.evvomex.chessgame.R;

import java.util.ArrayList;

public class AdapterCommentsUnderComment extends RecyclerView.Adapter<AdapterCommentsUnderComment.ViewHolderSubComment>
{
    /**
     * Starts empty, so getItemCount returns 0 before any list is set; setSubCommentsList replaces
     * this reference rather than copying the caller's list.
     */
    private ArrayList<SubComment> subCommentsArray = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private SubCommentClickListener clickListener;
    private Context theContext;

    @Override
    public int getItemCount()
    {
        return subCommentsArray.size();
    }

    public AdapterCommentsUnderComment(Context context)
    {
        // The inflater is built once from the context and reused by every onCreateViewHolder call.
        layoutInflater = LayoutInflater.from(context);
        theContext = context;
    }

    public void setSubCommentsList(ArrayList<SubComment> subCommentsArray)
    {
        this.subCommentsArray = subCommentsArray;
        // Marks rows 0 to size-1 of the new list as changed, so those positions are bound again
        // from the new items.
        notifyItemRangeChanged(0, subCommentsArray.size());
    }

    @Override
    public void onBindViewHolder(AdapterCommentsUnderComment.ViewHolderSubComment holder, int position)
    {
        SubComment currentSubComment = subCommentsArray.get(position);

        holder.CommentCommenter.setText(currentSubComment.getSubCommentCommenter());
        holder.CommentText.setText(currentSubComment.getSubCommentText());
        holder.CommentTime.setText(currentSubComment.getSubCommentTime());
        // The ID is not shown on screen; it is stored on the holder so the row carries it along
        // with its text.
        holder.CommentID = currentSubComment.getSubCommentID();
    }


    @Override
    public AdapterCommentsUnderComment.ViewHolderSubComment onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent only
        // supplies layout parameters.
        View view = layoutInflater.inflate(R.layout.comment_under_comment_entry, parent, false);
        return new ViewHolderSubComment(view);
    }

    public void removeAt(int position)
    {
        // The item is removed before notifying, so the notifications see the new size; for
        // example, removing position 1 from 4 items leaves 3, and rows from 1 onward are bound
        // again at their shifted positions.
        subCommentsArray.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, subCommentsArray.size());
    }

    class ViewHolderSubComment extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView CommentCommenter;
        private TextView CommentText;
        private TextView CommentTime;
        private String CommentID;
        private String ParentCommentID;

        public ViewHolderSubComment(View entry)
        {
            super(entry);

            // The whole row is the click target, and onClick below forwards each click.
            entry.setOnClickListener(this);

            CommentCommenter = (TextView)entry.findViewById(R.id.Comment_Commenter);
            CommentText = (TextView)entry.findViewById(R.id.Comment_Text);
            CommentTime = (TextView)entry.findViewById(R.id.Comment_Post_Time_Text);
        }

        @Override
        public void onClick(View v)
        {
            // No listener may have been set, so a click is dropped rather than calling through
            // null.
            if (clickListener != null)
                clickListener.ItemClicked(v, getPosition());
        }
    }

    //allows clicks on entries to be detected in the calling activity
    public interface SubCommentClickListener
    {
        public void ItemClicked(View view, int position);
    }
}

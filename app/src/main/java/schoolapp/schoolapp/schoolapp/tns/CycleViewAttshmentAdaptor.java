/*
 * Binds parallel lists of document titles, dates, file types, remarks and attachment URLs to the
 * rows of a RecyclerView, one row per title. Each row shows these fields and an icon chosen by its
 * file type, and a tap opens the row's URL with a view intent.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The documents of one subject, one row each (counted by title), with an icon by file type.
 * Tapping a row opens its attachment URL.
 */
public class CycleViewAttshmentAdaptor extends RecyclerView.Adapter<CycleViewAttshmentAdaptor.ViewHolder> {

    /**
     * mTitle sets the row count; the other lists are read at the same index, so each must be at
     * least as long.
     */
    private List<String> mTitle;
    private List<String> mDate;
    private List<String> mFiletype;
    private List<String> mRemark;
    private List<String> mAttachment;
    private LayoutInflater mInflater;

    CycleViewAttshmentAdaptor(Context context, List<String> title, List<String> date, List<String> filetype, List<String> remark, List<String> attachment, String subject) {
        this.mInflater = LayoutInflater.from(context);
        this.mTitle = title;
        this.mDate = date;
        this.mFiletype = filetype;
        this.mRemark = remark;
        this.mAttachment = attachment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.attachment_student_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.date.setText(mDate.get(position));
        holder.attachment.setText(mTitle.get(position));
        holder.teacher.setText(mRemark.get(position));
        holder.type.setText(mFiletype.get(position));
        // The id field shows the row's zero-based position.
        holder.id.setText(String.valueOf(position));
        holder.filepath.setText(mAttachment.get(position));
        String type = mFiletype.get(position);
        // Types are matched exactly, dot included and case-sensitive: ".pdf", ".doc" and ".jpg"
        // get their own icons, while anything else, such as ".PDF" or ".docx", gets the video
        // icon.
        if (type.equals(".pdf")) {
            holder.imageicon.setBackgroundResource(R.drawable.pdf);
        } else if (type.equals(".doc")) {
            holder.imageicon.setBackgroundResource(R.drawable.word);
        } else if (type.equals(".jpg")) {
            holder.imageicon.setBackgroundResource(R.drawable.image);
        } else {
            holder.imageicon.setBackgroundResource(R.drawable.ic_video_box);
        }
    }

    @Override
    public int getItemCount() {
        return mTitle.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView date, attachment, teacher, type, id, filepath;
        ImageView imageicon;

        ViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            attachment = itemView.findViewById(R.id.attachment);
            teacher = itemView.findViewById(R.id.teacher);
            type = itemView.findViewById(R.id.type);
            id = itemView.findViewById(R.id.id);
            filepath = itemView.findViewById(R.id.filepath);
            imageicon = itemView.findViewById(R.id.imageicon);
            // The holder itself handles taps on the whole row.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // open the document
            Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(mAttachment.get(getAdapterPosition())));
            // getAdapterPosition gives the row's current position, so the URL is read from the row
            // as it stands at tap time, and the view's own context starts the activity.
            view.getContext().startActivity(open);
        }
    }
}

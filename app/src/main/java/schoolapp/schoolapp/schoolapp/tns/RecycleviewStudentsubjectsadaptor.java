/*
 * Lists subject rows from three parallel string lists (subject, teacher name, class). A tap passes
 * the position to the optional ItemClickListener and then opens StudentAttachment with that row's
 * subject and class as extras.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

    public class RecycleviewStudentsubjectsadaptor extends RecyclerView.Adapter<RecycleviewStudentsubjectsadaptor.ViewHolder> {

        /**
         * Subjects. This list's size sets the row count, so mData2 (teachers) and mData3 (classes)
         * must be at least as long or binding throws.
         */
        private List<String> mData;
        private List<String> mData2;
        private List<String> mData3;
        private LayoutInflater mInflater;
        private ItemClickListener mClickListener;

        // data is passed into the constructor
        RecycleviewStudentsubjectsadaptor(Context context, List<String> data, List<String> data2, List<String> data3) {
            this.mInflater = LayoutInflater.from(context);
            this.mData = data;
            this.mData2 = data2;
            this.mData3=data3;
        }

        // inflates the row layout from xml when needed
        @Override
        public RecycleviewStudentsubjectsadaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row to parent itself.
            View view = mInflater.inflate(R.layout.recycle_studentsubject_list, parent, false);
            return new RecycleviewStudentsubjectsadaptor.ViewHolder(view);
        }

        // binds the data to the TextView in each row
        @Override
        public void onBindViewHolder(RecycleviewStudentsubjectsadaptor.ViewHolder holder, int position) {
            // The same position indexes all three lists: row 1 shows mData2[1], mData[1] and
            // mData3[1].
            holder.myTextViewteachername.setText(mData2.get(position));
            holder.myTextViewsubject.setText(mData.get(position));
            holder.myTextViewclass.setText(mData3.get(position));

        }

        // total number of rows
        @Override
        public int getItemCount() {
            return mData.size();
        }


        // convenience method for getting data at click position
        String getItem(int id) {
            return mData.get(id);
        }

        // allows clicks events to be caught
        void setClickListener(RecycleviewStudentsubjectsadaptor.ItemClickListener itemClickListener) {
            this.mClickListener = itemClickListener;
        }

        // implemented by whoever wants to respond to row clicks
        public interface ItemClickListener {
            void onItemClick(View view, int position);

        }





        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView myTextViewteachername;
            TextView myTextViewsubject;
            TextView myTextViewclass;

            ViewHolder(View itemView) {
                super(itemView);
                // Views are looked up once per holder. This id mapping must match the list each
                // field gets in onBindViewHolder.
                myTextViewsubject = itemView.findViewById(R.id.textView56);
                myTextViewteachername = itemView.findViewById(R.id.textView58);
                myTextViewclass = itemView.findViewById(R.id.textView57);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(final View view) {
                // The listener is optional. The activity below starts whether or not one is set.
                if (mClickListener != null)
                    mClickListener.onItemClick(view, getAdapterPosition());


                // open the documents of the clicked subject and class
                Intent cal = new Intent(view.getContext(), StudentAttachment.class);
                // Values go in as CharSequence taken straight from the row's TextViews, under the
                // keys StudentAttachment reads: thesubject and theclass.
                cal.putExtra("thesubject",myTextViewsubject.getText());
                cal.putExtra("theclass",myTextViewclass.getText());

                view.getContext().startActivity(cal);
            }
        }





    }

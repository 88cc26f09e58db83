/*
 * Feeds a RecyclerView from a list of DataStudent records. onCreateViewHolder inflates a row and
 * MyHolder looks up its views once, then onBindViewHolder fills those views from the record at the
 * requested position and decodes its Base64 picture. Tapping a row starts Dashboard2 with that
 * student's fields as extras. The list given to the constructor is the one read by getItemCount
 * and by every bind.
 */
package evrodor.com.biss;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class AdapterStudent extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    List<DataStudent> data = Collections.emptyList();
    DataStudent current;
    int currentPos = 0;
    private Context context;

//This is our adapter constructor

    public AdapterStudent(Context context, List<DataStudent> data) {
        // The context is kept because the click handler needs it both to build the Intent and to
        // start the activity.
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    //Method for inflating our layout
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Create our view using Inflater from our adaptermodel(container layout)
        View view = inflater.inflate(R.layout.container_student, parent, false);
        //Create myHolder return
        MyHolder viewHolder = new MyHolder(view);
        return viewHolder;
    }
    //onBindViewHolder(Here we call getters of our model and set the data to ui like textview , images etc
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //Created a instance of MyHolder to link the view
        MyHolder myHolder = (MyHolder) holder;
        //get the current position from the data model
        final DataStudent current = data.get(position);
        //Show the data on recylerview one by one
        myHolder.textStudentName.setText(current.studentName);
        myHolder.textSession.setText("Session: " + current.sessionName);
        myHolder.textClass.setText("Class: " + current.className);

        // The picture arrives as Base64 text and is decoded to raw bytes. If those bytes are not
        // an image format BitmapFactory returns null, and setting a null bitmap leaves the
        // ImageView empty rather than showing the picture a recycled row had before.
        byte[] decodedString = Base64.decode(current.studentImage, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        myHolder.ivStudent.setImageBitmap(decodedByte);

        // A new listener is set on every bind and captures this position's record. A recycled row
        // therefore opens the dashboard for the student it now shows, not the one it showed
        // before.
        myHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These extra keys are the ones AttendanceActivity reads with getStringExtra, so
                // renaming one on either side breaks the hand-off.
                Intent dashboardIntent = new Intent(context, Dashboard2.class);
                dashboardIntent.putExtra("strStudentID", current.studentID);
                dashboardIntent.putExtra("strStudentName", current.studentName);
                dashboardIntent.putExtra("strSessionYear", current.sessionName);
                dashboardIntent.putExtra("strClassName", current.className);
                dashboardIntent.putExtra("strSectionName", current.sectionName);
                dashboardIntent.putExtra("strCampusName", current.campusName);
                dashboardIntent.putExtra("strStudentImage", current.studentImage);
                dashboardIntent.putExtra("strNotificationCount", current.notificationCount);
                context.startActivity(dashboardIntent);
            }
        });

    }

    // return total item from List
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the looked-up child views so that binding a recycled row does not search its layout
     * again.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        TextView textStudentName;
        TextView textSession;
        TextView textClass;
        ImageView ivStudent;
        RelativeLayout parentLayout;
        public MyHolder(View itemView) {
            super(itemView);
            textStudentName = (TextView) itemView.findViewById(R.id.textStudentName);
            ivStudent = (ImageView) itemView.findViewById(R.id.ivStudent);
            textSession = (TextView) itemView.findViewById(R.id.textSession);
            textClass = (TextView) itemView.findViewById(R.id.textClass);
            // The row layout's parent_layout view must be a RelativeLayout, or this cast throws
            // when the row is created.
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.parent_layout);
        }
    }

}

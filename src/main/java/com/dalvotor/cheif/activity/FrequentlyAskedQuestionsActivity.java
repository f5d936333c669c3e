/*
 * Shows a list of questions and answers fetched over HTTP in a background task. A progress
 * indicator is shown in initView and dismissed when the task finishes. onCreate builds the views
 * before starting the task, because the task's result handler uses lv, adapter and pBar. The
 * adapter reads the activity's list field, which starts empty and is replaced on the main thread
 * when a non-empty result arrives. Clicking a row expands its answer, and the fields tv, tv1, iv
 * and ll remember the last expanded row so that opening one answer hides the one opened before.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.models.QuestionInfo;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.views.ProgressBar;
import com.elsavo.android.activity.FeedBackActivity;

import java.util.ArrayList;
import java.util.List;

public class FrequentlyAskedQuestionsActivity extends Activity implements View.OnClickListener{
	
	private List<QuestionInfo> list;
	private ListView lv;
	/**
	 * Kept so that initData can cancel a load that is still running before it starts another.
	 */
	private AsyncTask<Object, Integer, List<QuestionInfo>> mTask;
	private QuestionAdapter adapter;
	private Button backBtn = null;//返回
	private Button feedBackBtn = null;//用户反馈
	private TextView titleText = null;
	private ProgressBar pBar;
	/**
	 * Passed to the progress indicator; messages sent to it are ignored.
	 */
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	
        }
    };
	/**
	 * tv and iv hold the answer text and arrow of the last expanded row, and tv1 and ll hold its
	 * question view and row layout.
	 */
	private TextView tv,tv1;
	private ImageView iv;
	private LinearLayout ll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frequently_asked_questions);
        initView();
        initData();
    }
	private void initView(){
		
		pBar = new ProgressBar(FrequentlyAskedQuestionsActivity.this, handler);
		pBar.show(new Runnable() {
			@Override
			public void run() {
			}
		});
		
		list = new ArrayList<QuestionInfo>();
		lv = (ListView)this.findViewById(R.id.questionsListView);
		adapter = new QuestionAdapter();
		lv.setAdapter(adapter);
		
		// Created here as detached views so that the first row click has something to hide and
		// compare against without null checks.
		tv = new TextView(this);
        tv1 = new TextView(this);
        iv = new ImageView(this);
        ll = new LinearLayout(this);
        
		backBtn = (Button)this.findViewById(R.id.btn_message_back);
		backBtn.setOnClickListener(this);
		feedBackBtn = (Button) this.findViewById(R.id.btn_message_write);
		feedBackBtn.setOnClickListener(this);
		titleText = (TextView) this.findViewById(R.id.tv_message_title);
		// Substitutes "&" into the placeholder of the string resource.
		titleText.setText(String.format(getResources().getString(
				R.string.more_feedback), "&"));
	}
	private void initData(){
		//启动异步线程
		if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
			mTask.cancel(true);
		}

		// AsyncTask requires execute to be called on the main thread, which holds here because it
		// runs from onCreate.
		mTask = new DataTask().execute();
	}
	
	class DataTask extends AsyncTask<Object, Integer, List<QuestionInfo>>{

		@Override
		protected List<QuestionInfo> doInBackground(Object... params) {
			String url = "http://203.0.113.10:88/info/faq";
	        try {
	        	// On any exception null is returned, so the list keeps the empty contents from
	        	// initView and the adapter shows nothing.
	        	return HttpUtils.getQuestion(FrequentlyAskedQuestionsActivity.this, url);
			} catch (Exception e) {
			}
	        return null;
		}
		
		@Override
		protected void onPostExecute(List<QuestionInfo> result) {
			// A null or empty result keeps the current list, but the progress indicator is
			// dismissed in every case.
			if(result != null && result.size() > 0){
				// The new adapter reads the shared list field, which is replaced here on the
				// main thread, so no data is passed in.
				list = result;
				adapter = new QuestionAdapter();
				lv.setAdapter(adapter);
            	adapter.notifyDataSetChanged();
			}
			pBar.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}
	private class QuestionAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so every row the list asks for is newly inflated and bound.
			QuestionItem qItem = new QuestionItem(FrequentlyAskedQuestionsActivity.this, list
                    .get(position), position);
			return qItem;
		}
		
	}
	private class QuestionItem extends LinearLayout {

        TextView questionListRowQuestion;
        TextView questionListRowAnswer;
        ImageView questionListRowImageView;
        LinearLayout questionListRowLayout;
        private int position; 

        public QuestionItem(Context context, QuestionInfo question, int position) {
            super(context);
            
            this.position = position;

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.question_list_row, this);

            questionListRowLayout = (LinearLayout) findViewById(R.id.questionListRowLayout);
            questionListRowQuestion = (TextView) findViewById(R.id.questionListRowQuestion);
            questionListRowAnswer = (TextView)findViewById(R.id.questionListRowAnswer);
            questionListRowImageView = (ImageView)findViewById(R.id.questionListRowImageView);
            
            // The title and answer must both be non-null, since trim is called on them.
            questionListRowQuestion.setText(question.getTitle().trim());
            questionListRowAnswer.setText(question.getAnswer().trim());
            
            questionListRowQuestion.setOnClickListener(new QItemClick());
            questionListRowLayout.setOnClickListener(new QItemClick());
            

        }
      //点击更改对应的小于号
        private class QItemClick implements android.view.View.OnClickListener{ 
        	
        	@Override 
        	public void onClick(View v) { 
        		// Collapses whatever was expanded last. On the first click this acts on the
        		// detached views, so nothing on screen changes.
        		tv.setVisibility(View.GONE);
                iv.setBackgroundResource(R.drawable.triangle);
                tv = questionListRowAnswer;
                iv = questionListRowImageView;
                questionListRowAnswer.setVisibility(View.VISIBLE);
                questionListRowImageView.setBackgroundResource(R.drawable.arrow_gray_down);
                // A repeat click on the same question or row layout collapses it. For example, a
                // first click on row 2 stores its question in tv1 and expands it. A second click
                // finds v == tv1, hides the answer and resets tv1, iv and ll to new detached
                // views, so a third click expands row 2 again.
                if(v == tv1 || v == ll){
                	questionListRowAnswer.setVisibility(View.GONE);
                    questionListRowImageView.setBackgroundResource(R.drawable.triangle);
                    tv1 = new TextView(FrequentlyAskedQuestionsActivity.this);
                    iv = new ImageView(FrequentlyAskedQuestionsActivity.this);
                    ll = new LinearLayout(FrequentlyAskedQuestionsActivity.this);
                }else{
                	tv1 = questionListRowQuestion;
                	iv = questionListRowImageView;
                	ll = questionListRowLayout;       
                }
                
                // Scrolls the list so the clicked row's position is selected, keeping the expanded
                // answer in view.
                lv.setSelection(position);
        	} 
        	
        }


	}
	@Override
	public void onClick(View v) {
		// Only the back and feedback buttons register this listener; any other id falls through to
		// default and does nothing.
		switch(v.getId()){
		case R.id.btn_message_back:
			finish();
			break;
		case R.id.btn_message_write:
			Intent intent = new Intent(this,FeedBackActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
}

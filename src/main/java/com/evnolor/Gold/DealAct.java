/*
 * Runs a trading screen over a DataModel.DM_DealInfo worker. startWork starts it, and a Timer
 * posts a tick every two seconds so updataPage can refresh prices, funds and the list of deals or
 * holdings. The user picks a trading item in the spinner or by tapping a list row and sets a lot
 * count in a dialog. dealit then buys or sells through itData with that count. onStop stops the
 * worker and the timer, and onRestart starts both again and re-binds the listeners on the same
 * views, keeping the adapter created in onCreate.
 */
package com.evnolor.Gold;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evnolor.Gold.activities.BaseActivity;
import com.evnolor.Gold.util.GoldUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the deal_it button's clicks through onClick. nowselected, nowdealdselected and mcount
 * together decide what dealit trades.
 */
public class DealAct extends BaseActivity implements OnClickListener {

	// 用户数据
	private DataModel.DM_User mUser;

	/**
	 * The lot count shown on the main screen. The count dialog starts from this text and writes a
	 * confirmed value back here together with mcount.
	 */
	private TextView mNumTextView;
	// 平仓
	private RadioButton mShortPurchaseRadioButton;

	private Spinner typebt;
	private LinearLayout shoushu;
	private LinearLayout jiage;
	private ListView itlist;
	private Button add;
	private Button subtract;
	private TextView text1;
	private EditText num;
	private Double total;

	private int count = 1;

	/**
	 * The trading item prices are shown for and buys go to. It stays null until updataPage first
	 * sees a non-empty mAllTrading, and every action that needs a price checks for null first.
	 */
	private DataModel.DM_DealInfo.Trading nowselected = null;
	/**
	 * The holding that selling closes. Only a tap on a row while the hold list is showing sets it.
	 */
	private DataModel.DM_DealInfo.DM_DealedItem nowdealdselected = null;

	/**
	 * A snapshot of the tapped row's trading data. It is shared with RealTimeAct.sele_item and
	 * read by the lianghua button.
	 */
	private DataModel.DM_RealTime.DM_RealTimeDataItem.item seleccc;

	/**
	 * The number of lots dealit trades. A row tap sets it to that row's count, and confirming the
	 * dialog sets it to the entered number.
	 */
	private int mcount = 1;

	/**
	 * The source of both lists, the trading items, the funds and the buy and sell calls. The
	 * adapter reads its lists on every call.
	 */
	private DataModel.DM_DealInfo itData;

	/**
	 * True from onCreate until the first updataPage, so the loading dialog is dismissed only once.
	 */
	private boolean dialogShowing = false;

	/**
	 * nowsel and bdoing are read and written only by switchClick.
	 */
	private int nowsel = 0;
	private boolean bdoing = false;

	private Timer mTimer;

	/**
	 * Comes back after onStop, so the worker and timer stopped there are started again. The views
	 * and adapter from onCreate are still in place.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		mUser = DataModel.DM_User.currentUser(this);
		initView();
		// Replaces seleccc with a new object. RealTimeAct.sele_item still holds the old one until
		// another row is tapped.
		seleccc = new DataModel.DM_RealTime.DM_RealTimeDataItem.item();
		// startWork returns null when it starts; any other value is a message for the user.
		String retstr = itData.startWork();
		if (retstr != null)
			Toast.makeText(this, retstr, Toast.LENGTH_LONG).show();
		startTimer();
		typebt = (Spinner) findViewById(R.id.typebt);
		shoushu = (LinearLayout) findViewById(R.id.shoushu);
		RadioButton tt = (RadioButton) this.findViewById(R.id.lianghua);
		tt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (seleccc.mItName != null) {
					Intent intent = new Intent(DealAct.this,
							MainTabActivity.class);
					intent.putExtra("symobl", seleccc.symbol);
					intent.putExtra("name", seleccc.mItName);
					startActivity(intent);
				} else {
					Toast.makeText(DealAct.this, "请先选择一个交易",
							Toast.LENGTH_LONG).show();
				}
			}

		});
		itlist = (ListView) findViewById(R.id.itdeal__list);
		// The cast below works only because onCreate, which always runs before onRestart, set a
		// MySimpleAdapter on this list.
		itData.getDealList(DealAct.this);
		// 保留原来的适配器, 列表仍是选中的成交记录或持仓
		((MySimpleAdapter) itlist.getAdapter()).notifyDataSetChanged();
		itlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				DataModel.DM_DealInfo.DM_DealedItem it = (DataModel.DM_DealInfo.DM_DealedItem) adapterView
						.getAdapter().getItem(i);
				// Matches the row's symbol against the trading list. If nothing matches,
				// nowselected keeps its earlier value; before the first prices there is none.
				for (int j = 0; j < itData.mAllTrading.size(); j++) {
					if (itData.mAllTrading.get(j).msymbol
							.compareTo(it.mSymbol) == 0) {
						nowselected = itData.mAllTrading.get(j);
						typebt.setSelection(j);
						break;
					}
				}
				if (nowselected == null)
					return;
				// Copies the trading item into seleccc field by field; the cast narrows the price
				// to float.
				seleccc.symbol = nowselected.msymbol;
				seleccc.mItName = nowselected.mname;
				seleccc.mDiffPrecent = nowselected.mDiffPrecent;
				seleccc.mDiff = nowselected.mDiff;
				seleccc.mNewsetPrice = (float) nowselected.mnestprice;
				seleccc.mhighprice = nowselected.mhighprice;
				seleccc.mlowprice = nowselected.mlowprice;
				seleccc.mopenprice = nowselected.mopenprice;
				seleccc.plcose = nowselected.plcose;
				// Hands over the same object, not a copy, so RealTimeAct sees any later change
				// made to seleccc here.
				RealTimeAct.sele_item = seleccc;
				TextView tv = (TextView) findViewById(R.id.shoushu_text);
				tv.setText(String.valueOf(it.mCount));
				// mcount changes on a tap in either list, so after tapping a deal-list row 下单
				// trades that row's count. Only a hold-list row also sets nowdealdselected, which
				// selling needs.
				mcount = it.mCount;
				// in the hold list, remember the selected position
				if (((MySimpleAdapter) adapterView.getAdapter()).getNowType() == 2) {
					nowdealdselected = it;
					mcount = it.mCount;
					// modify view
					TextView tv2 = (TextView) findViewById(R.id.shoushu_text);
					tv2.setText(String.valueOf(mcount));
				}
			}
		});

		// R.id.deal_list selects type 1, the finished deals; any other checked id selects type 2,
		// the holdings.
		RadioGroup rg = (RadioGroup) findViewById(R.id.what_type);
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				Log.d("dbeug", "wath id:" + R.id.deal_list + " i" + i);
				((MySimpleAdapter) itlist.getAdapter())
						.setNowType(i == R.id.deal_list ? 1 : 2);
				((MySimpleAdapter) itlist.getAdapter()).notifyDataSetChanged();
			}
		});
		shoushu.setOnClickListener(new OnClickListener() {

			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {
				if (nowselected == null) {
					Toast.makeText(DealAct.this, "正在加载价格信息", Toast.LENGTH_LONG).show();
					return;
				}
				LayoutInflater inflater = getLayoutInflater();

				View layout = inflater.inflate(R.layout.shoushu, null);

				num = (EditText) layout.findViewById(R.id.num);
				num.setText(mNumTextView.getText());

				// Caps the count from the available funds at 5% of the price per lot. For example,
				// 10000 available at a price of 400 gives 10000 / 400 / 0.05 = 500. A zero price
				// with positive funds gives infinity, which longValue turns into Long.MAX_VALUE.
				Double d_m_max = itData.mhave / nowselected.mnestprice / 0.05;
				final long max = d_m_max.longValue();

				TextView maxNumberTV = (TextView) layout
						.findViewById(R.id.max_number_tv);
				String text = getString(R.string.label_max_number, max);
				maxNumberTV.setText(text);

				// The listener is added after the text is preset, so the preset value raises no
				// toast.
				num.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						String inputstext = num.getText().toString();
						// Accepts only positive whole numbers with no leading zero, so "", "0" and
						// "05" all fall through to the "enter a number" toast.
						Pattern pattern = Pattern.compile("^[1-9]\\d*$");
						Matcher isNum = pattern.matcher(inputstext);
						if (isNum.matches()) {
							// setText here fires this listener again, so digits keep being dropped
							// until the value fits. With max 500, typing "5001" leaves "500". With
							// max 0, every digit goes and the empty text then raises the "请输入数字"
							// toast.
							if (Long.valueOf(inputstext) > max) {
								num.setText(inputstext.substring(0,
										inputstext.length() - 1)); // drop the last digit
								Toast.makeText(DealAct.this, "不能大于最大平仓数",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(DealAct.this, "请输入数字",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
				
				// The title depends on mShortPurchaseRadioButton, the ping_c button: 请输入平仓手数 when
				// it is checked, otherwise 请输入买入手数.
				StringBuilder titleSB = new StringBuilder();
				titleSB.append("请输入");
				if (mShortPurchaseRadioButton.isChecked()) {
					titleSB.append("平仓");
				} else {
					titleSB.append("买入");
				}
				titleSB.append("手数");
				
				// Both buttons pass their own id, and calculateNumber uses that id to choose
				// whether to add or subtract one.
				layout.findViewById(R.id.add_num_tv).setOnClickListener(
						new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								calculateNumber(v.getId(), num);
							}
						});

				layout.findViewById(R.id.minus_num_tv).setOnClickListener(
						new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								calculateNumber(v.getId(), num);
							}
						});

				// Cancel changes nothing, so mcount and the shown count keep their earlier values.
				new AlertDialog.Builder(DealAct.this)
						.setTitle(titleSB.toString())
						.setView(layout)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// A valid count goes on screen and into mcount together, so
										// 下单 trades the count shown; anything else keeps both.
										if (num.getText().toString().matches("^[1-9]\\d*$")) {
											mcount = Integer.valueOf(num.getText().toString());
											mNumTextView.setText(num.getText());
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								}).create().show();
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shows the loading dialog that updataPage dismisses on its first tick.
		runOnUIThread(dialogDisplayer(R.id.dialog_loading, null));
		dialogShowing = true;
		mUser = DataModel.DM_User.currentUser(this);
		setContentView(R.layout.deal);
		initView();
		seleccc = new DataModel.DM_RealTime.DM_RealTimeDataItem.item();

		mNumTextView = ((TextView) this.findViewById(R.id.shoushu_text));

		TextView tv = (TextView) findViewById(R.id.deal_it);
		tv.setOnClickListener(this);
		if (itData == null)
			itData = new DataModel.DM_DealInfo(this);
		String retstr = itData.startWork();
		if (retstr != null)
			Toast.makeText(this, retstr, Toast.LENGTH_LONG).show();
		// Starting the timer before the views below are found is enough here. The Handler runs on
		// this thread, so no tick can reach updataPage before onCreate returns, and the first tick
		// comes a second later.
		startTimer();
		typebt = (Spinner) findViewById(R.id.typebt);
		shoushu = (LinearLayout) findViewById(R.id.shoushu);
		RadioButton tt = (RadioButton) this.findViewById(R.id.lianghua);
		tt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (seleccc.mItName != null) {
					Intent intent = new Intent(DealAct.this,
							MainTabActivity.class);
					intent.putExtra("symobl", seleccc.symbol);
					intent.putExtra("name", seleccc.mItName);
					startActivity(intent);
				} else {
					Toast.makeText(DealAct.this, "请先选择一个交易",
							Toast.LENGTH_LONG).show();
				}
			}

		});
		itlist = (ListView) findViewById(R.id.itdeal__list);
		itData.getDealList(DealAct.this);
		// Set only here. onRestart reuses this adapter, and the radio group only switches its
		// type.
		itlist.setAdapter(new MySimpleAdapter());
		itlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				DataModel.DM_DealInfo.DM_DealedItem it = (DataModel.DM_DealInfo.DM_DealedItem) adapterView
						.getAdapter().getItem(i);
				// If no symbol matches, nowselected keeps its earlier value; before the first
				// prices there is none.
				for (int j = 0; j < itData.mAllTrading.size(); j++) {
					if (itData.mAllTrading.get(j).msymbol
							.compareTo(it.mSymbol) == 0) {
						nowselected = itData.mAllTrading.get(j);
						typebt.setSelection(j);
						break;
					}
				}
				if (nowselected == null)
					return;
				seleccc.symbol = nowselected.msymbol;
				seleccc.mItName = nowselected.mname;
				seleccc.mDiffPrecent = nowselected.mDiffPrecent;
				seleccc.mDiff = nowselected.mDiff;
				seleccc.mNewsetPrice = (float) nowselected.mnestprice;
				seleccc.mhighprice = nowselected.mhighprice;
				seleccc.mlowprice = nowselected.mlowprice;
				seleccc.mopenprice = nowselected.mopenprice;
				seleccc.plcose = nowselected.plcose;
				RealTimeAct.sele_item = seleccc;
				TextView tv = (TextView) findViewById(R.id.shoushu_text);
				tv.setText(String.valueOf(it.mCount));
				mcount = it.mCount;
				// in the hold list, remember the selected position
				if (((MySimpleAdapter) adapterView.getAdapter()).getNowType() == 2) {
					nowdealdselected = it;
					mcount = it.mCount;
					// modify view
					TextView tv2 = (TextView) findViewById(R.id.shoushu_text);
					tv2.setText(String.valueOf(mcount));
				}
			}
		});

		RadioGroup rg = (RadioGroup) findViewById(R.id.what_type);
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				Log.d("dbeug", "wath id:" + R.id.deal_list + " i" + i);
				((MySimpleAdapter) itlist.getAdapter())
						.setNowType(i == R.id.deal_list ? 1 : 2);
				((MySimpleAdapter) itlist.getAdapter()).notifyDataSetChanged();
			}
		});
		shoushu.setOnClickListener(new OnClickListener() {

			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {
				if (nowselected == null) {
					Toast.makeText(DealAct.this, "正在加载价格信息", Toast.LENGTH_LONG).show();
					return;
				}
				LayoutInflater inflater = getLayoutInflater();

				View layout = inflater.inflate(R.layout.shoushu, null);

				num = (EditText) layout.findViewById(R.id.num);
				num.setText(mNumTextView.getText());

				// Computed once when the dialog opens. Funds or prices that change while it is
				// open do not move this limit.
				Double d_m_max = itData.mhave / nowselected.mnestprice / 0.05;
				final long max = d_m_max.longValue();

				TextView maxNumberTV = (TextView) layout
						.findViewById(R.id.max_number_tv);
				String text = getString(R.string.label_max_number, max);
				maxNumberTV.setText(text);

				num.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						String inputstext = num.getText().toString();
						// Accepts only positive whole numbers with no leading zero, so "", "0" and
						// "05" are refused with a toast.
						Pattern pattern = Pattern.compile("^[1-9]\\d*$");
						Matcher isNum = pattern.matcher(inputstext);
						if (isNum.matches()) {
							if (Long.valueOf(inputstext) > max) {
								num.setText(inputstext.substring(0,
										inputstext.length() - 1)); // drop the last digit
								Toast.makeText(DealAct.this, "不能大于最大平仓数",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(DealAct.this, "请输入数字",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

				StringBuilder titleSB = new StringBuilder();
				titleSB.append("请输入");
				// mShortPurchaseRadioButton is found in initView, which runs before this listener
				// can fire.
				if (mShortPurchaseRadioButton.isChecked()) {
					titleSB.append("平仓");
				} else {
					titleSB.append("买入");
				}
				titleSB.append("手数");

				layout.findViewById(R.id.add_num_tv).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								calculateNumber(v.getId(), num);
							}
						});

				layout.findViewById(R.id.minus_num_tv).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								calculateNumber(v.getId(), num);
							}
						});

				new AlertDialog.Builder(DealAct.this)
						.setTitle(titleSB.toString())
						.setView(layout)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// The watcher has already cut any whole number above max,
										// so only the format is checked before it is stored.
										if (num.getText().toString().matches("^[1-9]\\d*$")) {
											mcount = Integer.valueOf(num.getText().toString());
											mNumTextView.setText(num.getText());
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								}).create().show();
			}
		});

	}

	/**
	 * 计算
	 * 
	 * @param symbolId
	 * @param numberET
	 */
	private void calculateNumber(int symbolId, EditText numberET) {
		// Works on the dialog's text. Empty text resets to "1" whichever button was pressed.
		String numberString = numberET.getText().toString();
		if (TextUtils.isEmpty(numberString)) {
			numberET.setText("1");
		} else {
			switch (symbolId) {
			case R.id.minus_num_tv:
				// Keeps the count at one or more. For example, "3" becomes "2", but "1" only shows
				// the toast.
				if ("1".equals(numberString)) {
					Toast.makeText(this, "至少1手", Toast.LENGTH_SHORT).show();
				} else {
					numberET.setText(String
							.valueOf(Integer.valueOf(numberString) - 1));
				}
				break;
			case R.id.add_num_tv:
				// Adding can pass the cap; the dialog's watcher then drops a digit. With max 500,
				// "500" plus one gives "501", which the watcher trims to "50".
				numberET.setText(String.valueOf(Integer.valueOf(numberString) + 1));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shows one of itData's two lists, chosen by m_type: 1 means mDealedlistdata and 2 means
	 * mHoldlistdata. Count, item and emptiness are all read from the live list on each call, so
	 * notifyDataSetChanged is all a refresh needs.
	 */
	private class MySimpleAdapter extends BaseAdapter {
		private int m_type = 1;

		public void setNowType(int type) {
			m_type = type;
		}

		public int getNowType() {
			return m_type;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public boolean isEnabled(int i) {
			return true;
		}

		@Override
		public int getCount() {
			return m_type == 1 ? itData.mDealedlistdata.size()
					: itData.mHoldlistdata.size();
		}

		@Override
		public Object getItem(int i) {
			return m_type == 1 ? itData.mDealedlistdata.get(i)
					: itData.mHoldlistdata.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The position serves as the id. Rows shift as the lists change, so ids are declared
			// unstable.
			return i;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			View retView = view;
			// Inflates a cell only when no recycled view is passed in; a recycled cell has all
			// four fields overwritten below.
			if (view == null) {
				retView = View.inflate(DealAct.this, R.layout.deal_it_one_cell,
						null);
			}
			DataModel.DM_DealInfo.DM_DealedItem it = (DataModel.DM_DealInfo.DM_DealedItem) getItem(i);
			TextView tv = (TextView) retView.findViewById(R.id.cell_op);
			String w = "";
			// In the deal list, types 1 and 0 show the long or short buy label from mK_p and any
			// other type shows 卖出. In the hold list only type 1 gets a label, and any other type
			// shows the name alone.
			if (m_type == 1) {
				if (it.mType == 1 || it.mType == 0)
					w = it.mK_p == 1 ? " 买多" : " 买空";
				else
					w = " 卖出";
			} else {
				if (it.mType == 1)
					w = it.mK_p == 1 ? " 买多" : " 买空";
				else
					Log.d("dbeug", "why here");
			}
			tv.setText(it.mName + w);
			Log.d("debug", "deal name:" + it.mName + w);

			tv = (TextView) retView.findViewById(R.id.cell_sum);
			// Only deal-list rows of type 1 show mBuyTimeCount; every other row shows mCount.
			if (m_type == 1)
				if (it.mType == 1)
					tv.setText(String.valueOf(it.mBuyTimeCount));
				else
					tv.setText(String.valueOf(it.mCount));
			else
				tv.setText(String.valueOf(it.mCount));

			tv = (TextView) retView.findViewById(R.id.cel_price);
			// Always two decimals, so a price of 1234.5 shows as "1234.50".
			tv.setText(String.format("%.2f", it.mPrice));

			tv = (TextView) retView.findViewById(R.id.cell_time);
			// Drops the first five characters of the time string and shows it only when it is
			// longer than five; otherwise the cell is blank.
			if (!TextUtils.isEmpty(it.mTimeStr) && it.mTimeStr.length() > 5)
				tv.setText(it.mTimeStr.substring(5, it.mTimeStr.length()));
			else
				tv.setText("");
			return retView;
		}

		@Override
		public int getItemViewType(int i) {
			return 1;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEmpty() {
			return m_type == 1 ? itData.mDealedlistdata.size() == 0
					: itData.mHoldlistdata.size() == 0;
		}
	}

	private void initView() {
		mShortPurchaseRadioButton = (RadioButton) findViewById(R.id.ping_c);

		((TextView) findViewById(R.id.title)).setText("交易");

		// The back view appears only when the starting intent carries backFlag 1. A missing extra
		// reads as 0 and hides it.
		if (1 == getIntent().getIntExtra("backFlag", 0)) {
			View backView = findViewById(R.id.fanhui);
			backView.setVisibility(View.VISIBLE);
			backView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			findViewById(R.id.fanhui).setVisibility(View.GONE);
		}
	}

	/**
	 * Stops the worker and cancels the timer. onRestart starts both again, so no tick reaches
	 * updataPage while the screen is stopped.
	 */
	@Override
	public void onStop() {
		super.onStop();
		itData.stopWork();
		mTimer.cancel();
	}

	/**
	 * Fires after one second and then every two seconds. The Handler is created on the calling
	 * thread, so updataPage runs there rather than on the Timer thread. Each call starts its own
	 * Timer, which onStop cancels.
	 */
	public void startTimer() {
		mTimer = new Timer();
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					updataPage();
					break;
				}
				super.handleMessage(msg);
			}
		};
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				// The TimerTask runs on the Timer's own thread. Sending a message hands the work
				// to the Handler's thread, where the views may be touched.
				handler.sendMessage(message);
			}
		};
		mTimer.schedule(task, 1000, 2000);
	}

	/**
	 * Runs on each timer tick and after each successful trade. It sets up the spinner once, then
	 * refreshes the price, equity, available funds and the list.
	 */
	public void updataPage() {
		if (dialogShowing)
			this.dismissDialog(R.id.dialog_loading);
		dialogShowing = false;
		// The spinner is built only while nothing is selected. Once nowselected is set, later
		// ticks skip this block and only refresh the values.
		if (itData.mAllTrading.size() > 0 && nowselected == null) {
			if (nowselected == null)
				nowselected = itData.mAllTrading.get(0);
			String[] arr = new String[itData.mAllTrading.size()];
			// Defaults to the first item, then takes the item whose name equals the intent's
			// "name" extra. If several names match, the last one wins.
			for (int j = 0; j < itData.mAllTrading.size(); j++) {
				arr[j] = itData.mAllTrading.get(j).mname;
				if (arr[j].equals(getIntent().getStringExtra("name")))
					nowselected = itData.mAllTrading.get(j);
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, arr);
			typebt.setPrompt("您选择的类型是：");
			typebt.setAdapter(adapter);
			// indexOf finds the position of the chosen item, so the spinner opens on it.
			typebt.setSelection(itData.mAllTrading.indexOf(nowselected));
			// A spinner choice replaces nowselected and shows its price at once, before the next
			// tick.
			typebt.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView,
						View view, int i, long l) {
					nowselected = itData.mAllTrading.get(i);
					TextView tv = (TextView) findViewById(R.id.newsest_price);
					tv.setText("最新价:" + nowselected.mnestprice);
					tv = (TextView) findViewById(R.id.input_price);
					tv.setText(String.valueOf(nowselected.mnestprice));
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {

				}
			});
		}
		if (nowselected != null) {
			TextView tv = (TextView) findViewById(R.id.newsest_price);
			tv.setText("最新价:" + nowselected.mnestprice);
			tv = (TextView) findViewById(R.id.input_price);
			tv.setText(String.valueOf(nowselected.mnestprice));
		}
		TextView tv = (TextView) findViewById(R.id.quanyi);
		// Equity and available funds show one decimal, so 12345.67 appears as "12345.7".
		tv.setText(String.format("%.1f", itData.mall));
		tv = (TextView) findViewById(R.id.keyong);
		tv.setText(String.format("%.1f", itData.mhave));
		// 扫描平仓后列表也要刷新
		((MySimpleAdapter) itlist.getAdapter()).notifyDataSetChanged();
	}

	public void dealit() {
		if (nowselected == null) {
			Toast.makeText(this, "正在加载价格信息", Toast.LENGTH_LONG).show();
			return;
		}

		RadioGroup rg = (RadioGroup) findViewById(R.id.kp_group);
		// Passes 1 when kai_c is checked and 2 for any other state of the group.
		int kp = 2;
		if (rg.getCheckedRadioButtonId() == R.id.kai_c)
			kp = 1;

		rg = (RadioGroup) findViewById(R.id.sell_buy_group);

		int selectedid = rg.getCheckedRadioButtonId();
		// Buys mcount lots of nowselected. A null result means success, so the page refreshes and
		// the list scrolls to the top; otherwise the result is shown as a message. If neither
		// button in the group is checked, nothing happens.
		if (selectedid == R.id.buy_in) {
			String retstr = itData.buyIn(this, mcount, kp, nowselected.mname,
					nowselected.msymbol);
			if (retstr == null) {
				updataPage();
				((MySimpleAdapter) itlist.getAdapter()).notifyDataSetChanged();
				itlist.setSelection(0);
			} else
				Toast.makeText(this, retstr, Toast.LENGTH_LONG).show();
		} else if (selectedid == R.id.sell_out) {
			// Selling needs a row tapped in the hold list; a tap in the deal list does not set
			// nowdealdselected.
			if (nowdealdselected == null) {
				Toast.makeText(this, "请先在持仓列表里面选择该类型的买入交易",
						Toast.LENGTH_LONG).show();
				return;
			}
			// Sells mcount lots from the chosen holding; mcount was set from that row or from the
			// count dialog after the tap.
			String resttt = itData.sellOut(mcount, nowdealdselected);
			if (resttt == null) {
				updataPage();
				((MySimpleAdapter) itlist.getAdapter()).notifyDataSetChanged();
				itlist.setSelection(0);
			} else
				Toast.makeText(this, resttt, Toast.LENGTH_LONG).show();

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.deal_it:
		case R.id.ping_c:
		case R.id.kai_c:
			// A missing user or a user id of 0 is sent to login instead of trading.
			if (mUser == null || mUser.mUserId == 0) {
				GoldUtils.redirectLogin(true, this);
			} else {
				dealit();
			}
			break;
		case R.id.deal_list:
			switchClick(R.id.deal_list);
			break;
		case R.id.hold_list:
			switchClick(R.id.hold_list);
			break;
		}
	}

	/**
	 * Records id only when it differs from nowsel and bdoing is false. This method sets bdoing to
	 * true and nothing in this class clears it, so every call after the first recorded id leaves
	 * nowsel unchanged.
	 */
	public void switchClick(int id) {
		if (nowsel != id && !bdoing) {
			bdoing = true;
			nowsel = id;
		}
	}

}

/*
 * Runs a three-slot card betting game in a popup, where each CountEvent received on the main
 * thread is one tick of a countdown that moves a round through betting, card reveal and waiting,
 * then starts the next round. startNewRound resets the three TeenpattiCardVos slots, loads recent
 * results and asks the server for the round's timing, from which it works out how much time is
 * left in each phase. onCountEvent counts those values down, polls pot totals while betting is
 * open and calls openCards when the reveal counter reaches 3. Tapping a card slot calls placeBet
 * with the chip chosen through onClick, and bets, wins and queued bettors appear as rows in
 * giftGroup through addGiftItem. Each row keeps its key as a tag and its last-update time on its
 * iv_gift child, and both the gift timer and addGiftItem read that time to drop old rows.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequest;

import com.bumptech.glide.Glide;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.MyWebActivity;
import com.torvovio.newhiyou.app.main.message.DiamondWinEvent;
import com.torvovio.newhiyou.app.main.message.UserInfoEvent;
import com.torvovio.newhiyou.app.main.mine.CountEvent;
import com.torvovio.newhiyou.app.main.mine.GameHistoryActivity;
import com.torvovio.newhiyou.app.main.mine.RechargeDiamondActivity;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.BetUserVos;
import com.torvovio.newhiyou.app.network.request.vos.BetVos;
import com.torvovio.newhiyou.app.network.request.vos.CardHistoryVos;
import com.torvovio.newhiyou.app.network.request.vos.CardStartVos;
import com.torvovio.newhiyou.app.network.request.vos.OpenCardVos;
import com.torvovio.newhiyou.app.network.request.vos.TeenpattiCardVos;
import com.torvovio.newhiyou.app.network.request.vos.TeenpattiWinnerVos;
import com.torvovio.newhiyou.app.user.User;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.Util;
import com.torvovio.newhiyou.app.widget.MagicTextView;
import com.torvovio.newhiyou.app.widget.NoFingerRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment must stay registered on the default EventBus between onCreate and onDestroy,
 * because the whole round cycle advances only when CountEvent ticks arrive.
 */
public class PopTeenpattiFragment extends BaseFragment {

    public ConstraintLayout chipsLayout;
    public LinearLayout teenpattiLayout;
    public TextView chip1;
    public TextView chip2;
    public TextView chip3;
    public TextView chip4;
    public TextView chip5;
    /**
     * Shows the current phase text. Each tick makes it visible while blinkCount is above zero and
     * invisible otherwise.
     */
    public TextView tipText;
    public TextView diamondText;
    public TextView secondText;
    public ImageView helpImage;
    public ImageView historyImage;

    /**
     * The round being played. Null means no round is known yet, so the next tick calls
     * startNewRound. A freshly built CardStartVos is stored while the start request is pending, so
     * later ticks reach the countdown branches instead of starting another round.
     */
    public CardStartVos currentPeriod;
    //下注倒计时
    public int  betCountdown;
    //开牌倒计时
    public int  openCountdown;
    //等待倒计时
    public int  startCountdown;

    public RecyclerView cardGrid;
    public TeenpattiCardAdapter cardAdapter;
    /**
     * The three slots are added to cardList in this order, so slot 1, 2 and 3 match adapter
     * positions 0, 1 and 2. placeBet and openCards rely on that mapping.
     */
    public TeenpattiCardVos cardSlot1;
    public TeenpattiCardVos cardSlot2;
    public TeenpattiCardVos cardSlot3;
    /**
     * Number of coming ticks on which the phase tip stays visible. Each phase change resets it: to
     * 2 for betting and reveal, and to the wait length for the loading phase.
     */
    public int blinkCount;
    public LinearLayout giftGroup;
    public NoFingerRecyclerView resultRecycler;
    public TeenpattiResultAdapter resultAdapter;
    /**
     * Backing list of resultAdapter. startNewRound replaces its contents in place, so the adapter
     * keeps the same list object.
     */
    public ArrayList<CardHistoryVos> historyList=new ArrayList<>();
    public ArrayList<TeenpattiCardVos> cardList=new ArrayList<>();
    /**
     * Filled from the winners response in openCards and read by the delayed task that adds one Win
     * row per entry.
     */
    public ArrayList<TeenpattiWinnerVos> winnerList=new ArrayList<>();
    /**
     * Bettors of the current period, replaced on every start. During betting, onCountEvent takes
     * at most one entry from the front on each tick and shows it as a Bet row.
     */
    public ArrayList<BetUserVos> betUserList=new ArrayList<>();

    /**
     * Index from 0 to 4 of the chosen chip, matching the position in the config bets list. It is
     * sent as bet_index, and the bet amount is looked up with it.
     */
    public int selectedBetIndex;
    /**
     * stopMusic stops and releases it only while it is playing, then sets it back to null.
     */
    public MediaPlayer musicPlayer;
    /**
     * A single animation instance shared by every new gift row. addGiftItem starts it on the new
     * view and replaces its listener each time.
     */
    public TranslateAnimation giftInAnim;
    /**
     * One pulse helper shared by all rows, so a new pulse on any row cancels the one running
     * before.
     */
    public  NumberAnim numberAnim;
    public TranslateAnimation giftOutAnim;
    /**
     * Cancelled in onDestroy. Until then it keeps posting the expiry check to giftGroup.
     */
    private Timer giftTimer;
    /**
     * Passes an empty argument bundle, and initArgs reads nothing from it.
     */
    public static PopTeenpattiFragment newInstance() {

        Bundle args = new Bundle();

        PopTeenpattiFragment fragment = new PopTeenpattiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_teenpatti;
    }

    /**
     * Shows the user's diamond balance and labels the five chips with the configured bet amounts,
     * taking them from the cached game config or fetching the config first if it isn't loaded yet.
     */
    @Override
    public void initData() {
        User user = UserManager.getInstance().getUser();
        if (user!=null){
            diamondText.setText(String.valueOf(user.getDiamond()));
        }
        if (UserManager.getInstance().gameConfigVos!=null){
            // Chips are labelled only when the config has at least five bets. With fewer, the chip
            // texts keep whatever the layout gives them.
            if (UserManager.getInstance().gameConfigVos.getBets()!=null && UserManager.getInstance().gameConfigVos.getBets().size()>=5){
                chip1.setText(UserManager.getInstance().gameConfigVos.getBets().get(0));
                chip2.setText(UserManager.getInstance().gameConfigVos.getBets().get(1));
                chip3.setText(UserManager.getInstance().gameConfigVos.getBets().get(2));
                chip4.setText(UserManager.getInstance().gameConfigVos.getBets().get(3));
                chip5.setText(UserManager.getInstance().gameConfigVos.getBets().get(4));
            }
        }else {
            // When the config is missing, the same labelling runs in the success callback once the
            // request has filled UserManager's cached config.
            UserManager.getInstance().requestGameConfig(new MCallback() {
                @Override
                public void success(String data) {
                    if (UserManager.getInstance().gameConfigVos != null) {
                        if (UserManager.getInstance().gameConfigVos.getBets()!=null && UserManager.getInstance().gameConfigVos.getBets().size()>=5){
                            chip1.setText(UserManager.getInstance().gameConfigVos.getBets().get(0));
                            chip2.setText(UserManager.getInstance().gameConfigVos.getBets().get(1));
                            chip3.setText(UserManager.getInstance().gameConfigVos.getBets().get(2));
                            chip4.setText(UserManager.getInstance().gameConfigVos.getBets().get(3));
                            chip5.setText(UserManager.getInstance().gameConfigVos.getBets().get(4));
                        }
                    }
                }
            });
        }

    }

    /**
     * Binds the views, builds the three card slots and both lists, wires the click handlers,
     * selects the second chip and starts the gift-expiry timer. The card slots must exist before
     * any tick, because startNewRound and onCountEvent write to them directly.
     */
    @Override
    public void initView() {
        chipsLayout = findView(R.id.cl_chips);
        teenpattiLayout = findView(R.id.ll_teenpatti);

        chip1 = findView(R.id.tv_chip_1);
        chip2 = findView(R.id.tv_chip_2);
        chip3 = findView(R.id.tv_chip_3);
        chip4 = findView(R.id.tv_chip_4);
        chip5 = findView(R.id.tv_chip_5);
        tipText = findView(R.id.tv_tip);
        diamondText = findView(R.id.tv_diamond);
        secondText = findView(R.id.tv_second);
        helpImage = findView(R.id.img_help);
        historyImage = findView(R.id.img_history);
        giftGroup = findView(R.id.ll_gift_group);

        cardSlot1 = new TeenpattiCardVos();
        cardSlot2 = new TeenpattiCardVos();
        cardSlot3 = new TeenpattiCardVos();
        cardList.add(cardSlot1);
        cardList.add(cardSlot2);
        cardList.add(cardSlot3);

        resultRecycler = findView(R.id.rc_result);
        // A horizontal list with reverseLayout set to true, so the first history entry is drawn at
        // the end side and later entries extend away from it.
        resultRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
        resultAdapter=new TeenpattiResultAdapter(historyList);
        resultRecycler.setAdapter(resultAdapter);

        cardGrid = findView(R.id.rc_view);
        // Three columns, one per card slot, so the three slots fill a single row.
        cardGrid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        cardAdapter=new TeenpattiCardAdapter(cardList);
        // Any tap on a slot sends a bet at once. Whether taps are taken at all depends on the
        // adapter's bet-enabled flag, which the phase logic switches.
        cardAdapter.setOnItemClickListener(new TeenpattiCardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                placeBet(position);
            }
        });
        cardGrid.setAdapter(cardAdapter);
        findView(R.id.ll_diamond).setOnClickListener(this);
        findView(R.id.img_close).setOnClickListener(this);
        findView(R.id.v_close).setOnClickListener(this);
        chip1.setOnClickListener(this);
        chip2.setOnClickListener(this);
        chip3.setOnClickListener(this);
        chip4.setOnClickListener(this);
        chip5.setOnClickListener(this);
        helpImage.setOnClickListener(this);
        historyImage.setOnClickListener(this);

        // Runs the chip handler by hand so the second chip (selectedBetIndex 1) is enlarged and
        // selected before the user taps anything.
        onClick(chip2);
        numberAnim = new NumberAnim();
        // Both casts hold only if the anim resources are root-level translate animations.
        giftInAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.gift_in);
        giftOutAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.gift_out);
        // This runs every 3 seconds on a Timer thread and posts the check to the UI thread. It
        // drops gift rows whose timestamp tag is at least 3000 ms old, so each row stays on
        // screen for 3 to 6 seconds.
        giftTimer = new Timer();
        giftTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                giftGroup.post(new Runnable() {
                    @Override
                    public void run() {
                        int childCount = giftGroup.getChildCount();
                        long currentTimeMillis = System.currentTimeMillis();
                        for (int i = 0; i < childCount; i++) {
                            // The cast expects the Long timestamp that addGiftItem stores on every
                            // row's iv_gift child. A row without that tag would fail here.
                            if (currentTimeMillis - (long) giftGroup.getChildAt(i).findViewById(R.id.iv_gift).getTag() >= 3000) {
                                removeGiftAt(i);
                            }
                        }
                    }
                });
            }
        }, 0, 3000);
    }


    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * One tick of the round state machine. Only the first counter that is still 0 or above is
     * handled: betting, then reveal, then waiting. When all three are negative, a new round is
     * requested. Each handled counter is shown as "Ns" and then decreased by one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountEvent(CountEvent event) {
        if (currentPeriod != null) {
            // A round whose period number is still null cannot be sent to the server, so the tick
            // does nothing until the start response replaces it.
            if (currentPeriod.getPeriod_number() == null) {
                return;
            }
            // Betting phase. For example, betCountdown 2 shows 2s, 1s and 0s on three ticks. On
            // the third tick it drops to -1, which switches to the reveal text below, and the next
            // tick goes to the reveal branch.
            if (betCountdown>=0){
                secondText.setText(String.format(Locale.getDefault(), "%ds", betCountdown));
                betCountdown--;
                // Asks for the pot totals of this period on every betting tick and writes them
                // into the three slots. A null parse leaves the last totals on screen.
                MReqeust mRequest = new MReqeust();
                AppUtil.addUserParam(mRequest, "user_id");
                mRequest.addParam("period_number", currentPeriod.getPeriod_number());
                ApiRequest.post("https://api.service.example/games.poker/getBet", mRequest, new MCallback() {
                    @Override
                    public void success(String data) {
                        BetVos betVos = Parsers.getBetVos(data);
                        if (betVos!=null){
                            cardSlot1.setTotalPot(betVos.getPot1());
                            cardSlot2.setTotalPot(betVos.getPot2());
                            cardSlot3.setTotalPot(betVos.getPot3());
                            cardAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                    }
                });
                // nextInt(2) returns 0 or 1, so each betting tick shows at most one queued bettor,
                // which spreads the list over the phase.
                Random random = new Random();
                int x = random.nextInt(2);
                for (int i = 0; i <x ; i++) {
                    if (betUserList!=null && betUserList.size()>0){
                        BetUserVos userVos = betUserList.remove(0);
                        addGiftItem(userVos.getNickname(), userVos.getAmount(), userVos.getAvatar(), true);
                    }
                }
                tipText.setText("Let's go!");
                // The tip shows while blinkCount lasts and is then hidden. The text is set every
                // tick either way.
                if (blinkCount>0){
                    blinkCount--;
                    tipText.setVisibility(View.VISIBLE);
                }else {
                    tipText.setVisibility(View.INVISIBLE);
                }

                // The last betting tick prepares the reveal phase and turns betting off, so the
                // phase change shows right away and not one tick later.
                if (betCountdown<0) {
                    tipText.setText("Showing Cards");
                    blinkCount=2;
                    cardAdapter.setBetEnabled(false);
                }
            }else if (openCountdown>=0){
                cardAdapter.setBetEnabled(false);
                secondText.setText(String.format(Locale.getDefault(), "%ds", openCountdown));
                openCountdown--;
                // Checked after the decrease, so with openCountdown 10 the cards open on the tick
                // that shows 4s, when the counter becomes 3.
                if (openCountdown==3) {
                    openCards();
                }
                tipText.setText("Showing Cards");
                if (blinkCount>0){
                    blinkCount--;
                    tipText.setVisibility(View.VISIBLE);
                }else {
                    tipText.setVisibility(View.INVISIBLE);
                }

                // Handing the wait length to blinkCount keeps the loading tip visible for the
                // whole waiting phase.
                if (openCountdown<0) {
                    tipText.setText("Loading...Please wait");
                    blinkCount=startCountdown;
                    cardAdapter.setBetEnabled(false);
                }
            } else if (startCountdown>=0){
                cardAdapter.setBetEnabled(false);
                secondText.setText(String.format(Locale.getDefault(), "%ds", startCountdown));
                startCountdown--;
                tipText.setText("Loading...Please wait");
                if (blinkCount>0){
                    blinkCount--;
                    tipText.setVisibility(View.VISIBLE);
                }else {
                    tipText.setVisibility(View.INVISIBLE);
                }
                if (startCountdown<0) {
                    tipText.setText("Let's go!");
                    blinkCount=2;
                }
            }else {
                tipText.setVisibility(View.INVISIBLE);
                currentPeriod=new CardStartVos();
                startNewRound();
            }
        }else {
            currentPeriod=new CardStartVos();
            startNewRound();
        }
    }


    /**
     * Starts a round. It refreshes the recent results, clears the gift rows and resets every
     * slot's cards, type and pots, then requests the period timing. In the start callback it loads
     * the period's bettors and sets the three countdowns from where the server time falls in the
     * round. The reset is done at once, while the timing arrives later.
     */
    public final void startNewRound() {
        MReqeust request = new MReqeust();
        // Asks for the first page of results, at most 15 entries, for the horizontal history
        // strip.
        request.addParam("page",1);
        request.addParam("limit",15);
        ApiRequest.post("https://api.service.example/games.poker/history", request, new MCallback() {
            @Override
            public void success(String data) {
                ArrayList<CardHistoryVos> gameGoodsList = Parsers.getGameHistoryList(data);
                if (gameGoodsList != null) {
                    historyList.clear();
                    historyList.addAll(gameGoodsList);
                    resultAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
            }

            @Override
            public void onFinshed() {
            }
        });

        // Rows from the previous round are dropped at once, without the exit animation.
        giftGroup.removeAllViews();
        cardSlot1.setCards("");
        cardSlot2.setCards("");
        cardSlot3.setCards("");
        cardSlot1.setCardType("");
        cardSlot2.setCardType("");
        cardSlot3.setCardType("");

        cardSlot1.setMinePot(0);
        cardSlot2.setMinePot(0);
        cardSlot3.setMinePot(0);
        cardSlot1.setTotalPot(0);
        cardSlot2.setTotalPot(0);
        cardSlot3.setTotalPot(0);

        // Index -1 removes the previous winner's highlight, and betting is opened before the
        // timing arrives. The timing branches below close betting again if the round is already
        // past its betting window.
        cardAdapter.setBetEnabled(true);
        cardAdapter.setSelectedIndex(-1);
        cardAdapter.notifyDataSetChanged();
        ApiRequest.post("https://api.service.example/games.poker/start", new MReqeust(), new MCallback() {
            @Override
            public void success(String data) {
                // Replaces the placeholder. A null parse leaves currentPeriod null, so the next
                // tick requests a new round.
                currentPeriod = Parsers.getCardStartVos(data);
                if (currentPeriod != null) {
                    String period_number = currentPeriod.getPeriod_number();
                    // Winners of the last round are discarded as soon as a new period is known.
                    winnerList.clear();
                MReqeust request = new MReqeust();
                request.addParam("period_number",period_number);
                // The bettor list is fetched in parallel with setting the countdowns. Until it
                // arrives, ticks simply find the list empty.
                ApiRequest.post("https://api.service.example/games.poker/getBetUser", request, new MCallback() {
                    @Override
                    public void success(String data) {
                        // The list is cleared even when the response holds no bettors, so no
                        // entries from an earlier period carry over.
                        betUserList.clear();
                        ArrayList<BetUserVos> userVosList = Parsers.getGameBetUserList(data);
                        if (userVosList!=null && userVosList.size()>0) {
                            betUserList.addAll(userVosList);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                    }

                    @Override
                    public void onFinshed() {
                    }
                });
//确定是不是过了下注时间，进入买码
                    if (currentPeriod.getTs() < currentPeriod.getOpen_time()) {
                        // The counter gets only the time left in the current phase, and the later
                        // phases get their full lengths. For example, ts 100, open_time 130,
                        // wait_for_open 10 and wait_for_start 5 give bet 30, open 10 and start 5.
                        betCountdown = currentPeriod.getOpen_time() - currentPeriod.getTs();
                        openCountdown = currentPeriod.getWait_for_open();
                        startCountdown = currentPeriod.getWait_for_start();
                        // The tip blinks for two ticks only when more than two seconds of betting
                        // remain. Otherwise it stays hidden.
                        if (betCountdown > 2) {
                            blinkCount = 2;
                        } else {
                            blinkCount = 0;
                        }
                    } else if (currentPeriod.getTs() < (currentPeriod.getOpen_time() + currentPeriod.getWait_for_open())) {
                        betCountdown =0;
                        // Remaining reveal time is measured from the end of that window, open_time
                        // + wait_for_open, minus the server time.
                        openCountdown = currentPeriod.getWait_for_open() + currentPeriod.getOpen_time() - currentPeriod.getTs();
                        startCountdown = currentPeriod.getWait_for_start();
                        if (openCountdown > 2) {
                            blinkCount = 2;
                        } else {
                            blinkCount = 0;
                        }
                        cardAdapter.setBetEnabled(false);
                        cardAdapter.notifyDataSetChanged();
                        // A tick that brings the counter down to 3 opens the cards itself.
                        if (openCountdown <= 3) {
                            openCards();
                        }
                        //确定是不是过了开牌时间，进入等待
                    } else if (currentPeriod.getTs() < (currentPeriod.getOpen_time() + currentPeriod.getWait_for_open() + currentPeriod.getWait_for_start())) {
                        // The server time falls inside the waiting window. With the same example
                        // and ts 142, startCountdown is 10 + 5 + 130 - 142 = 3 and blinkCount is
                        // 3, so the loading tip shows for the rest of the wait.
                        betCountdown = 0;
                        openCountdown = 0;
                        startCountdown = currentPeriod.getWait_for_open() + currentPeriod.getWait_for_start() + currentPeriod.getOpen_time() - currentPeriod.getTs();
                        blinkCount = startCountdown;
                        cardAdapter.setBetEnabled(false);
                        cardAdapter.notifyDataSetChanged();
                        //确定是不是过了等待时间，进入下一次开局
                    } else {
                        // Past all three windows, the period is over. Null makes the next tick ask
                        // for a fresh start.
                        currentPeriod = null;
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                // A failed start clears the period so the following tick tries again.
                currentPeriod = null;
            }

        });
    }

    /**
     * Reveals the round's cards. It asks the server for this user's open-card result, then
     * requests the winners list. It fills the three slots with the cards, card types and winner
     * highlight, and shows the win popup when this user won.
     */
    public final void openCards() {
        stopMusic();
        MReqeust mRequest = new MReqeust();
        AppUtil.addUserParam(mRequest, "user_id");
        // currentPeriod must be non-null here. Both callers only reach this call after a period
        // with timing has been stored.
        mRequest.addParam("period_number", currentPeriod.getPeriod_number());
        ApiRequest.post("https://api.service.example/games.poker/openCard", mRequest, new MCallback() {
            @Override
            public void success(String data) {
                // Old winners are cleared before the winners request so the delayed task only sees
                // this round's entries.
                winnerList.clear();
                // The winners request is sent before the open-card result is parsed. The two
                // results are applied on their own, in whatever order they come back.
                ApiRequest.post("https://api.service.example/games.poker/winner", new MReqeust(), new MCallback() {
                    @Override
                    public void success(String data) {
                        ArrayList<TeenpattiWinnerVos> gamePokeList = Parsers.getGameWinnerList(data);
                        if (gamePokeList!=null && gamePokeList.size()>0){
                            winnerList.addAll(gamePokeList);
                            // 当前时间戳
                            int childCount = giftGroup.getChildCount();
                            long currentTimeMillis = System.currentTimeMillis();

                            // 移除所有现有项
                            for (int i = 0; i < childCount; i++) {
                                long i1 = (long) giftGroup.getChildAt(i).findViewById(R.id.iv_gift).getTag();
                                removeGiftAt(i);
                            }

                            // 等待移除的动画完成
                            giftGroup.removeAllViews();
                            // New rows are added 3000 ms later, and each winner gets a Win row
                            // through the same merge-by-key path as bets.
                            giftGroup.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // 添加新项
                                    for (TeenpattiWinnerVos winner : winnerList) {
                                        addGiftItem(winner.getNickname(), winner.getWin_amount(), winner.getAvatar(), false);
                                    }
                                }
                            }, 3*1000);


                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                    }

                    @Override
                    public void onFinshed() {
                    }
                });
                // A null parse leaves the slots hidden, and no win popup is shown.
                OpenCardVos openCardVos = Parsers.getOpenCardVos(data);
                if (openCardVos!=null){
                    cardSlot1.setCards(openCardVos.getCard1());
                    cardSlot2.setCards(openCardVos.getCard2());
                    cardSlot3.setCards(openCardVos.getCard3());
                    cardSlot1.setCardType(openCardVos.getCard_type1());
                    cardSlot2.setCardType(openCardVos.getCard_type2());
                    cardSlot3.setCardType(openCardVos.getCard_type3());
                    // The server's winner number starts at 1 while adapter positions start at 0.
                    // Winner 2, for example, highlights position 1, the second slot.
                    cardAdapter.setSelectedIndex(openCardVos.getWinner()-1);
                    cardAdapter.notifyDataSetChanged();
                    // The popup receives the amount as a string under "start_act_data". The user
                    // info is then requested again so the balance can update through
                    // onUserInfoEvent.
                    if (openCardVos.getWin_amount()>0){
                        Bundle bundle = new Bundle();
                        bundle.putString("start_act_data", "" + openCardVos.getWin_amount());
                        PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.WinGame, bundle);
                        UserManager.getInstance().requestMineUserInfo(null);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
            }

        });
    }

    /**
     * Plays the exit animation on the row at index i and removes that row when the animation
     * ends. Each call uses its own copy of the exit animation.
     */
    public final void removeGiftAt(int i) {
        // i must be a current child index of giftGroup. The view is captured now, so the deferred
        // removal still targets this row even if indices shift in the meantime.
        View childAt = giftGroup.getChildAt(i);
        Animation outAnim = AnimationUtils.loadAnimation(childAt.getContext(), R.anim.gift_out);
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // The row may already be gone by the time the animation ends, so any
                    // exception is ignored.
                    giftGroup.removeView(childAt);
                }catch (Exception e){}
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The animation is started through a post on the UI thread.
        teenpattiLayout.post(new Runnable() {
            @Override
            public void run() {
                childAt.startAnimation(outAnim);
            }
        });
    }


    /**
     * Shows or updates a row for one user in giftGroup. Rows are keyed by avatar URL plus name, so
     * repeat bets or wins by the same user add to one row: its total grows and its timestamp is
     * refreshed. New rows are labelled Bet or Win, and at most four rows are kept before a new one
     * is added.
     */
    public final void addGiftItem(String name, int amount, String headUrl, boolean isBet) {
        // The key is the plain concatenation of the avatar URL and the name.
        View view = giftGroup.findViewWithTag(headUrl + name);
        if (view == null) {
            // With four or more rows, the older of the first two, the one with the smaller
            // timestamp, gets the exit animation. For example, timestamps 1000 and 2000 remove row
            // 0. That row is only detached once its animation ends.
            if (giftGroup.getChildCount() >= 4) {
                long a = (long) giftGroup.getChildAt(0).findViewById(R.id.iv_gift).getTag();
                long b = (long) giftGroup.getChildAt(1).findViewById(R.id.iv_gift).getTag();
                if (a > b) {
                    removeGiftAt(1);
                } else {
                    removeGiftAt(0);
                }
            }
            // Inflated without a parent, so the layout parameters are set by hand before the view
            // is added.
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_win_diamond, null);
            view.setTag(headUrl + name);
            // The activated state is set on Win rows and cleared on Bet rows, which lets the row's
            // drawables tell the two apart.
            view.setActivated(!isBet);
            ((ImageView) view.findViewById(R.id.iv_gift)).setTag(System.currentTimeMillis());
            ImageView iv_gift = view.findViewById(R.id.poster_image);
            TextView tv_des = view.findViewById(R.id.tv_des);


            // The fixed suffix is appended to the avatar URL before Glide loads it into the poster
            // image.
            Glide.with(this).load(headUrl + "!80-80").into(iv_gift);
            if (isBet){
                tv_des.setText(String.format("%s\nBet", name));
            }else {
                tv_des.setText(String.format("%s\nWin", name));
            }

            MagicTextView giftNumText = ((MagicTextView) view.findViewById(R.id.mtv_giftNum));
            // The running total is kept as an Integer tag on the count view, and the merge branch
            // reads it and adds to it.
            giftNumText.setTag(amount);
            giftNumText.setText(String.format(Locale.getDefault(), "x%d", amount));
            // -2 is WRAP_CONTENT for both width and height.
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(-2, -2);
            layoutparams.topMargin = 10;
            view.setLayoutParams(layoutparams);
            giftGroup.addView(view);
            view.startAnimation(giftInAnim);

            MagicTextView giftNumView = view.findViewById(R.id.mtv_giftNum);
            // The listener is set on the shared animation after the animation has started. When it
            // ends, the count of the row added most recently pulses.
            giftInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    numberAnim.pulseView(giftNumView);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            ((ImageView) view.findViewById(R.id.iv_gift)).setTag(System.currentTimeMillis());
            // An existing row gets the amount added to its stored total. For example, a total of
            // 50 plus 20 becomes "x70". Its timestamp was refreshed just above, so the expiry
            // timer keeps it for another 3 to 6 seconds.
            MagicTextView giftNumView = view.findViewById(R.id.mtv_giftNum);
            int tag = (int) giftNumView.getTag();
            tag += amount;
            giftNumView.setText("x" + tag);
            giftNumView.setTag(tag);

            numberAnim.pulseView(giftNumView);
        }
    }


    /**
     * Refreshes the balance text from UserManager whenever user info is posted, for example after
     * placeBet or openCards request new info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent event) {
        User user = UserManager.getInstance().getUser();
        if (user!=null){
            diamondText.setText(String.valueOf(user.getDiamond()));
        }
    }
    /**
     * Shows a win for the current user as a Win row and a floating "+amount" label near the
     * balance. The label starts 15 dp below the top of the game area and fades out while it moves
     * up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiamondWinEvent(DiamondWinEvent event) {
        // The event amount must parse as an int, and a user must be logged in, because both
        // getUser results are used without a null check.
        addGiftItem(UserManager.getInstance().getUser().getNickname(), Integer.parseInt(event.getAmount()),
                UserManager.getInstance().getUser().getAvatar(), false);
        // A one-element array lets the anonymous listener below reset the reference, since the
        // listener can only capture effectively final variables.
        TextView[] anim_ations = {new TextView(getContext())};
        anim_ations[0].setText(String.format(Locale.getDefault(), "+%s", event.getAmount()));
        anim_ations[0].setTextColor(Color.parseColor("#f8ff43"));
        anim_ations[0].setTextSize(18);
        anim_ations[0].setTypeface(Typeface.DEFAULT_BOLD);
        anim_ations[0].setGravity(Gravity.CENTER);
        anim_ations[0].setBackground(getResources().getDrawable(R.drawable.bet_txt_bg));
        anim_ations[0].setPadding(Util.dpToPx(5f), Util.dpToPx(2f), Util.dpToPx(5f), Util.dpToPx(2f));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The label is centred horizontally and aligned to the top of the game area. The cast
        // below assumes the fragment's root view is a RelativeLayout.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, diamondText.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, teenpattiLayout.getId());
        layoutParams.topMargin = Util.dpToPx(15f);
        anim_ations[0].setLayoutParams(layoutParams);
        ((RelativeLayout) mRootView).addView(anim_ations[0]);
        // Alpha runs from 1 to 0 through 0.8 and 0.5, while the label moves up 50 pixels, both
        // over the same 2000 ms.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(anim_ations[0], "alpha", 1.0f, 0.8f, 0.5f, 0.0f);
        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(anim_ations[0], "translationY", -50);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnim, translationYAnim);
        animatorSet.setDuration(2000);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only the array slot is cleared, and the faded label stays attached to the root
                // view.
                anim_ations[0] = null;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    /**
     * Handles the non-chip clicks: close, game history, rules and recharge.
     */
    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.v_close:
            case R.id.img_close:
                if (getActivity() != null) {
                    // The activity gets result code 4100 before it goes back.
                    getActivity().setResult(4100);
                    getActivity().onBackPressed();
                }
                break;
            case R.id.img_history:
                startActivity(getContext(), GameHistoryActivity.class);
                break;
            case R.id.img_help:
                // The rules page needs the rule URL from the game config. If the config isn't
                // cached, it is requested first and the page opens in its success callback.
                if (UserManager.getInstance().gameConfigVos!=null){
                    MyWebActivity.startAct(getContext(),UserManager.getInstance().gameConfigVos.getRule(),"TeenPatti Rule");
                }else {
                    UserManager.getInstance().requestGameConfig(new MCallback() {
                        @Override
                        public void success(String data) {
                            if (UserManager.getInstance().gameConfigVos!=null){
                                MyWebActivity.startAct(getContext(),UserManager.getInstance().gameConfigVos.getRule(),"TeenPatti Rule");
                            }
                        }
                    });
                }
                break;
            case R.id.ll_diamond:
                startActivity(getContext(), RechargeDiamondActivity.class);
                break;

        }
    }

    /**
     * Selects a chip. All five are shrunk to 50 dp and deactivated, then the tapped one is
     * activated, enlarged to 62 dp and its index stored. Other ids pass through without any change
     * here.
     */
    @Override
    public void onClick(View v) {
        // The base class sees every click first, including the chip clicks handled below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_chip_1:
                resetChipSelection();
                chip1.setActivated(true);
                // A ConstraintSet cloned from the current layout changes only this chip's size and
                // keeps the other constraints.
                ConstraintSet set = new ConstraintSet();
                set.clone(chipsLayout);
                set.constrainWidth(R.id.tv_chip_1, Util.dpToPx(62));
                set.constrainHeight(R.id.tv_chip_1, Util.dpToPx(62));
                set.applyTo(chipsLayout);
                // Index 0 matches the first entry of the config bets list, and so on up to index 4
                // for the fifth chip.
                selectedBetIndex=0;
                break;
            case R.id.tv_chip_2:
                resetChipSelection();
                chip2.setActivated(true);
                ConstraintSet set2 = new ConstraintSet();
                set2.clone(chipsLayout);
                set2.constrainWidth(R.id.tv_chip_2, Util.dpToPx(62));
                set2.constrainHeight(R.id.tv_chip_2, Util.dpToPx(62));
                set2.applyTo(chipsLayout);
                selectedBetIndex=1;
                break;
            case R.id.tv_chip_3:
                resetChipSelection();
                chip3.setActivated(true);
                ConstraintSet set3 = new ConstraintSet();
                set3.clone(chipsLayout);
                set3.constrainWidth(R.id.tv_chip_3, Util.dpToPx(62));
                set3.constrainHeight(R.id.tv_chip_3, Util.dpToPx(62));
                set3.applyTo(chipsLayout);
                selectedBetIndex=2;
                break;
            case R.id.tv_chip_4:
                resetChipSelection();
                chip4.setActivated(true);
                ConstraintSet set4 = new ConstraintSet();
                set4.clone(chipsLayout);
                set4.constrainWidth(R.id.tv_chip_4, Util.dpToPx(62));
                set4.constrainHeight(R.id.tv_chip_4, Util.dpToPx(62));
                set4.applyTo(chipsLayout);
                selectedBetIndex=3;
                break;
            case R.id.tv_chip_5:
                resetChipSelection();
                chip5.setActivated(true);
                ConstraintSet set5 = new ConstraintSet();
                set5.clone(chipsLayout);
                set5.constrainWidth(R.id.tv_chip_5, Util.dpToPx(62));
                set5.constrainHeight(R.id.tv_chip_5, Util.dpToPx(62));
                set5.applyTo(chipsLayout);
                selectedBetIndex=4;
                break;

        }
    }

    /**
     * Returns every chip to the unselected 50 dp size in one ConstraintSet pass. onClick relies on
     * this before it enlarges the chosen chip.
     */
    public final void resetChipSelection() {
        chip1.setActivated(false);
        chip2.setActivated(false);
        chip3.setActivated(false);
        chip4.setActivated(false);
        chip5.setActivated(false);

        ConstraintSet set = new ConstraintSet();
        set.clone(chipsLayout);
        set.constrainWidth(R.id.tv_chip_1, Util.dpToPx(50));
        set.constrainHeight(R.id.tv_chip_1, Util.dpToPx(50));
        set.constrainWidth(R.id.tv_chip_2, Util.dpToPx(50));
        set.constrainHeight(R.id.tv_chip_2, Util.dpToPx(50));
        set.constrainWidth(R.id.tv_chip_3, Util.dpToPx(50));
        set.constrainHeight(R.id.tv_chip_3, Util.dpToPx(50));
        set.constrainWidth(R.id.tv_chip_4, Util.dpToPx(50));
        set.constrainHeight(R.id.tv_chip_4, Util.dpToPx(50));
        set.constrainWidth(R.id.tv_chip_5, Util.dpToPx(50));
        set.constrainHeight(R.id.tv_chip_5, Util.dpToPx(50));
        set.applyTo(chipsLayout);
    }

    /**
     * Sends a bet of the selected chip on the tapped slot. On success it adds the chip amount to
     * that slot's own pot, shows a Bet row and a floating "+amount" over the slot, and requests
     * the user info again so the balance updates.
     */
    public final void placeBet(int position) {
        MReqeust mRequest = new MReqeust();
        AppUtil.addUserParam(mRequest, "user_id");
        // Needs a current period, and the adapter only passes taps on while betting is enabled.
        mRequest.addParam("period_number", currentPeriod.getPeriod_number());
        mRequest.addParam("bet_index", selectedBetIndex);
        mRequest.addParam("card_index", position);
        ApiRequest.post("https://api.service.example/games.poker/bet", mRequest, new MCallback() {
            @Override
            public void success(String data) {

                // The amount is looked up with selectedBetIndex when the response arrives and must
                // parse as an int. The config must still be cached at that point.
                String betAmount = UserManager.getInstance().gameConfigVos.getBets().get(selectedBetIndex);
                // Positions 0 to 2 map to slots 1 to 3. Any other position changes no pot but
                // still shows the row and label.
                switch (position) {
                    case 0:
                        cardSlot1.setMinePot(cardSlot1.getMinePotNumber()+Integer.parseInt(betAmount));
                        break;
                    case 1:
                        cardSlot2.setMinePot(cardSlot2.getMinePotNumber()+Integer.parseInt(betAmount));
                        break;
                    case 2:
                        cardSlot3.setMinePot(cardSlot3.getMinePotNumber()+Integer.parseInt(betAmount));
                        break;
                }
                addGiftItem(UserManager.getInstance().getUser().getNickname(), Integer.parseInt(betAmount),
                        UserManager.getInstance().getUser().getAvatar(), true);
                TextView[] anim_ations = {new TextView(getContext())};
                anim_ations[0].setText(String.format(Locale.getDefault(), "+%s", betAmount));
                anim_ations[0].setTextColor(Color.parseColor("#f8ff43"));
                anim_ations[0].setTextSize(18);
                anim_ations[0].setTypeface(Typeface.DEFAULT_BOLD);
                anim_ations[0].setGravity(Gravity.CENTER);
                anim_ations[0].setBackground(getResources().getDrawable(R.drawable.bet_txt_bg));
                anim_ations[0].setPadding(Util.dpToPx(5f), Util.dpToPx(2f), Util.dpToPx(5f), Util.dpToPx(2f));

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = Util.dpToPx(70f);
                // Places the label over the tapped slot. For example, with a game area 1046 px
                // wide, slotWidth is (1046 - 46) / 3 = 333, and position 1 gets dpToPx(23) + 333
                // as its left margin.
                int slotWidth = (teenpattiLayout.getWidth() - 46) / 3;
                int margin = Util.dpToPx(8f * position + 15f);
                layoutParams.leftMargin = margin + slotWidth * position;
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, teenpattiLayout.getId());

                anim_ations[0].setLayoutParams(layoutParams);
                ((RelativeLayout) mRootView).addView(anim_ations[0]);
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(anim_ations[0], "alpha", 1.0f, 0.8f, 0.5f, 0.0f);
                ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(anim_ations[0], "translationY", -50);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(alphaAnim, translationYAnim);
                // This label fades and rises in 1000 ms, half the time of the diamond-win label.
                animatorSet.setDuration(1000);
                animatorSet.start();
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        anim_ations[0] = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                UserManager.getInstance().requestMineUserInfo(null);
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                // Code 420 opens the not-enough-diamonds popup. Any other error shows the server
                // message in a tip popup.
                if (code==420){
                    PopActivityGray.start(getContext(), PopActivityGray.PopTypeEnum.BetNoDiamond);
                }else {
                    Bundle bundle = AppUtil.bundleOf("hy_pk_tiprelease",message);
                    PopActivityGray.startWithArgs(getContext(), PopActivityGray.PopTypeEnum.Tip,bundle);
                }
            }

        });
    }

    /**
     * Only a player that is currently playing is stopped and released. A paused player is left as
     * it is.
     */
    public final void stopMusic() {
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    /**
     * Registering here, before any view exists, is why initView must build the slots before the
     * first CountEvent is handled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Unregistering stops the ticks, and cancelling the timer stops further expiry checks from
     * being posted.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (giftTimer != null) {
            giftTimer.cancel();
        }
    }

    /**
     * Music is stopped whenever the fragment leaves the foreground, and openCards also stops it
     * when the cards are revealed.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopMusic();
    }

    /**
     * Keeps the one pulse animation that is running, so starting another can stop it first.
     */
    public class NumberAnim {
        public Animator animator;

        /**
         * Pulses a view from 1.3 times its size back to normal over 200 ms.
         */
        public void pulseView(View view) {
            // Listeners are removed before the cancel so no end callbacks run for the interrupted
            // pulse.
            if (animator != null) {
                animator.removeAllListeners();
                animator.cancel();
                animator.end();
            }
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.3f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.3f, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleX, scaleY);
            animatorSet.setDuration(200);
            animator = animatorSet;
            animatorSet.start();
        }
    }

}

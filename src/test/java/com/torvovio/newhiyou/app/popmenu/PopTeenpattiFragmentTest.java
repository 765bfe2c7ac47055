/*
 * Plays the teen patti betting popup against the test server's game clock. openGame sets the
 * clock, opens the popup and waits for a round with at least 2 s of betting left. betOn and text
 * work on the three card rows of cardGrid by child index. popupController scans started intents
 * for a PopActivityGray of a given type and builds it itself, since started activities are not
 * created on their own. lastGame keeps the game's controller for pause and resume.
 */
package com.torvovio.newhiyou.app.popmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.ApiRequest;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.MyWebActivity;
import com.torvovio.newhiyou.app.main.mine.RechargeDiamondActivity;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.user.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.concurrent.atomic.AtomicBoolean;

public class PopTeenpattiFragmentTest extends AppTest {

    /** Frames come as the looper clock moves, so animations do not run it ahead of the game's server clock. */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void aRoundTakesBetsFillsThePotsAndOpensTheCards() {
        MainActivity main = launch();
        // credit also takes the RechargeSuccess popup off the queue, so later popup lookups do not
        // stop at it.
        credit(1000);
        String bob = server.createUser("Bob", 1);
        server.creditDiamonds(bob, 1000);
        PopTeenpattiFragment game = openGame(main);
        ActivityController<PopActivityGray> games = lastGame;
        MReqeust bet = new MReqeust();
        bet.addParam("user_id", bob);
        bet.addParam("period_number", game.currentPeriod.getPeriod_number());
        bet.addParam("bet_index", 0);
        bet.addParam("card_index", 0);
        AtomicBoolean placed = new AtomicBoolean();
        // Bob bets on card 0 straight through the API as another player. Waiting for success makes
        // the pots include his bet before the user bets.
        ApiRequest.post("https://api.service.example/games.poker/bet", bet, new MCallback() {
            @Override
            public void success(String data) {
                placed.set(true);
            }
        });
        waitUntil("Bob's bet", placed::get);
        betOn(game, 1);
        // Bob's bet shows only in card 0's pot. The user's bet on card 1 shows in both that pot
        // and the user's own total.
        waitUntil("the pots", () -> "Pot:10".equals(text(game, 0, R.id.tv_total_bet)) && "Mine:50".equals(text(game, 1, R.id.tv_mine_bet)));
        assertEquals("Mine:0", text(game, 0, R.id.tv_mine_bet));
        assertEquals("Pot:50", text(game, 1, R.id.tv_total_bet));
        // 1000 minus the user's bet of 50 leaves 950.
        waitUntil("my diamonds", () -> "950".equals(game.diamondText.getText().toString()));

        // selectedIndex stays negative until the round opens. It then marks the winning card.
        waitUntil("the open", () -> game.cardAdapter.selectedIndex >= 0);
        // If the user's card won, the WinGame popup covers the game. Closing it and pausing and
        // resuming the game's controller brings the game back in front.
        if (game.cardAdapter.selectedIndex == 1) {
            // my card won: the win popup covers the game until it is closed
            popup(PopActivityGray.PopTypeEnum.WinGame).findViewById(R.id.tv_confirm).performClick();
            games.pause().resume();
        }
        waitUntil("the cards", () -> "WIN".equals(text(game, game.cardAdapter.selectedIndex, R.id.tv_card_title)));
        for (int card = 0; card < 3; card++) {
            // A card's cards string is comma-separated. Its third entry is parsed as decimal and
            // formatted as two hex digits to name the drawable, so "26" gives card_1a.
            String[] cards = game.cardList.get(card).getCards().split(",");
            ImageView face = game.cardGrid.getChildAt(card).findViewById(R.id.img_card2);
            assertEquals(String.format("card_%02x", Integer.parseInt(cards[2])),
                    main.getResources().getResourceEntryName(shadowOf(face.getDrawable()).getCreatedFromResId()));
            // The failure overlay is hidden only on the winning card.
            assertEquals(card == game.cardAdapter.selectedIndex ? View.INVISIBLE : View.VISIBLE,
                    game.cardGrid.getChildAt(card).findViewById(R.id.v_failure).getVisibility());
            assertEquals(game.cardList.get(card).getCardType(), text(game, card, R.id.tv_card_type));
        }
    }

    @Test
    public void aBetWithoutDiamondsOpensTheNoDiamondTip() {
        MainActivity main = launch();
        PopTeenpattiFragment game = openGame(main);
        // No diamonds were credited, so the bet is refused and the row's own total stays 0.
        betOn(game, 0);
        PopActivityGray tip = popup(PopActivityGray.PopTypeEnum.BetNoDiamond);
        assertTrue(tip.currentFragment instanceof PopNoDiamondTipFragment);
        assertEquals("Mine:0", text(game, 0, R.id.tv_mine_bet));
        tip.findViewById(R.id.tv_ok).performClick();
        assertTrue(tip.isFinishing());
        // OK on the tip opens RechargeDimond with this message as its second argument.
        assertEquals("Only sufficient balance can bet", popup(PopActivityGray.PopTypeEnum.RechargeDimond).args.getString("start_act_data_one"));
    }

    @Test
    public void aWinOpensTheWinPopupAndIsCounted() {
        MainActivity main = launch();
        credit(1000);
        PopTeenpattiFragment game = openGame(main);
        // Betting on all three cards makes sure one bet wins whichever card opens.
        for (int card = 0; card < 3; card++) {
            betOn(game, card);
        }
        // Three bets take 150 of the 1000 credited.
        waitUntil("the bets", () -> "850".equals(game.diamondText.getText().toString()));
        PopActivityGray win = popup(PopActivityGray.PopTypeEnum.WinGame);
        waitUntil("the winners", () -> !game.winnerList.isEmpty());
        assertEquals("x145", ((TextView) win.findViewById(R.id.tv_win)).getText().toString());
        win.findViewById(R.id.tv_confirm).performClick();
        assertTrue(win.isFinishing());
        // The confirm button finishes the win popup with this result code.
        assertEquals(4098, shadowOf(win).getResultCode());
        // Winner rows are tagged with the avatar and nickname joined together.
        View row = game.giftGroup.findViewWithTag(UserManager.getInstance().getUser().getAvatar() + UserManager.getInstance().getUser().getNickname());
        assertEquals(UserManager.getInstance().getUser().getNickname() + "\nWin", ((TextView) row.findViewById(R.id.tv_des)).getText().toString());
        assertEquals("x145", ((TextView) row.findViewById(R.id.mtv_giftNum)).getText().toString());
        // 850 plus the 145 won gives 995, and the server's balance agrees.
        waitUntil("the winnings", () -> "995".equals(game.diamondText.getText().toString()));
        assertEquals(995, server.diamonds(userId()));
    }

    @Test
    public void helpAndDiamondsOpenTheRulesAndTheShop() {
        MainActivity main = launch();
        PopActivityGray.start(main, PopActivityGray.PopTypeEnum.Teenpatti);
        PopTeenpattiFragment game = (PopTeenpattiFragment) popup(PopActivityGray.PopTypeEnum.Teenpatti).currentFragment;
        game.helpImage.performClick();
        // nextScreen skips the popups that may be started in between.
        Intent rules = nextScreen();
        assertEquals(MyWebActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/page/teenpatti", rules.getStringExtra("start_act_data"));
        game.getView().findViewById(R.id.ll_diamond).performClick();
        assertEquals(RechargeDiamondActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    /** Credits diamonds to the user and takes the recharge notice the next heartbeat brings. */
    public static void credit(int diamonds) {
        server.creditDiamonds(userId(), diamonds);
        popup(PopActivityGray.PopTypeEnum.RechargeSuccess).finish();
    }

    /**
     * Set by each openGame and overwritten by the next one, so it always refers to the most
     * recently opened game.
     */
    static ActivityController<PopActivityGray> lastGame;

    /** Opens the game as the video screen's game button does and waits for a round with 2 s of betting left. */
    public static PopTeenpattiFragment openGame(MainActivity main) {
        // The clock is set before the popup starts, so the first round the game reads follows this
        // schedule.
        server.setGameClock(7, 4, 0);
        PopActivityGray.start(main, PopActivityGray.PopTypeEnum.Teenpatti);
        lastGame = popupController(PopActivityGray.PopTypeEnum.Teenpatti);
        PopTeenpattiFragment game = (PopTeenpattiFragment) lastGame.get().currentFragment;
        // A round needs a period number, at least 2 s of countdown and betting enabled. Then a bet
        // placed right after returning lands in this round.
        waitUntil("a round taking bets", () -> game.currentPeriod != null && game.currentPeriod.getPeriod_number() != null
                && game.betCountdown >= 2 && game.cardAdapter.betEnabled);
        return game;
    }

    /** Waits for the popup of the type, passing over other screens started meanwhile, and builds it. */
    public static PopActivityGray popup(PopActivityGray.PopTypeEnum type) {
        return popupController(type).get();
    }

    static ActivityController<PopActivityGray> popupController(PopActivityGray.PopTypeEnum type) {
        // Every intent that does not match is discarded while scanning.
        while (true) {
            Intent intent = nextStartedIntent();
            // Comparing with == works because a deserialized enum resolves to the same constant.
            if (PopActivityGray.class.getName().equals(intent.getComponent().getClassName()) && intent.getSerializableExtra("type") == type) {
                // setup runs create, start and resume, so currentFragment exists when the caller
                // reads it.
                return Robolectric.buildActivity(PopActivityGray.class, intent).setup();
            }
        }
    }

    /** The next started screen that is not a popup (the main screen's own popups may come between). */
    public static Intent nextScreen() {
        Intent intent = nextStartedIntent();
        while (PopActivityGray.class.getName().equals(intent.getComponent().getClassName())) {
            intent = nextStartedIntent();
        }
        return intent;
    }

    static void betOn(PopTeenpattiFragment game, int card) {
        // Assumes the grid's children are in card order, so child index equals card index.
        game.cardGrid.getChildAt(card).findViewById(R.id.img_bet).performClick();
    }

    static String text(PopTeenpattiFragment game, int card, int id) {
        return ((TextView) game.cardGrid.getChildAt(card).findViewById(id)).getText().toString();
    }
}

/*
 * Represents one card as an ImageView. A "suit-rank" name is parsed into a printed suit and rank,
 * then mapped to an effective suit and rank according to the top-trumps index in GamePreferences.
 * The effective values drive isSameCard, compareTo and getEffectiveName. The printed name selects
 * the card image from one of two sets of parallel name and drawable tables, again chosen by that
 * index. Each card reads the index when it is set from a name, and every such call also overwrites
 * the shared static aceRank.
 */
package app.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlario.spades.Playing;
import com.dorlario.spades.R;

import java.util.Arrays;

import utility.GamePreferences;

@SuppressLint("AppCompatCustomView")
public class PlayingCard extends ImageView implements Comparable<PlayingCard> {
    /**
     * Shared by every card and overwritten by each computeEffectiveRank call. It holds 14, 16, 17 or 18
     * for the mode seen by the most recent call.
     */
    public static int aceRank;
    private int rank;
    private String suit;
    private int effectiveRank;
    private String effectiveSuit;
    /**
     * altFullImageIds, altImageIds and altThumbImageIds run parallel to altImageNames: entry i of
     * each is the drawable for name i. The list has 52 names, with no l-2 or f-2 but with j-1 and
     * j-0 at the end.
     */
    public static int[] altFullImageIds = {R.drawable.k14_rm, R.drawable.k2_rm, R.drawable.k3_rm, R.drawable.k4_rm, R.drawable.k5_rm, R.drawable.k6_rm, R.drawable.k7_rm, R.drawable.k8_rm, R.drawable.k9_rm, R.drawable.k10_rm, R.drawable.k11_rm, R.drawable.k12_rm, R.drawable.k13_rm, R.drawable.l14_rm, R.drawable.l3_rm, R.drawable.l4_rm, R.drawable.l5_rm, R.drawable.l6_rm, R.drawable.l7_rm, R.drawable.l8_rm, R.drawable.l9_rm, R.drawable.l10_rm, R.drawable.l11_rm, R.drawable.l12_rm, R.drawable.l13_rm, R.drawable.f14_rm, R.drawable.f3_rm, R.drawable.f4_rm, R.drawable.f5_rm, R.drawable.f6_rm, R.drawable.f7_rm, R.drawable.f8_rm, R.drawable.f9_rm, R.drawable.f10_rm, R.drawable.f11_rm, R.drawable.f12_rm, R.drawable.f13_rm, R.drawable.c14_rm, R.drawable.c2_rm, R.drawable.c3_rm, R.drawable.c4_rm, R.drawable.c5_rm, R.drawable.c6_rm, R.drawable.c7_rm, R.drawable.c8_rm, R.drawable.c9_rm, R.drawable.c10_rm, R.drawable.c11_rm, R.drawable.c12_rm, R.drawable.c13_rm, R.drawable.j1_rm, R.drawable.j0_rm};
    public static int[] altImageIds = {R.drawable.k14, R.drawable.k2, R.drawable.k3, R.drawable.k4, R.drawable.k5, R.drawable.k6, R.drawable.k7, R.drawable.k8, R.drawable.k9, R.drawable.k10, R.drawable.k11, R.drawable.k12, R.drawable.k13, R.drawable.l14, R.drawable.l3, R.drawable.l4, R.drawable.l5, R.drawable.l6, R.drawable.l7, R.drawable.l8, R.drawable.l9, R.drawable.l10, R.drawable.l11, R.drawable.l12, R.drawable.l13, R.drawable.f14, R.drawable.f3, R.drawable.f4, R.drawable.f5, R.drawable.f6, R.drawable.f7, R.drawable.f8, R.drawable.f9, R.drawable.f10, R.drawable.f11, R.drawable.f12, R.drawable.f13, R.drawable.c14, R.drawable.c2, R.drawable.c3, R.drawable.c4, R.drawable.c5, R.drawable.c6, R.drawable.c7, R.drawable.c8, R.drawable.c9, R.drawable.c10, R.drawable.c11, R.drawable.c12, R.drawable.c13, R.drawable.j1, R.drawable.j0};
    public static String[] altImageNames = {"k-14", "k-2", "k-3", "k-4", "k-5", "k-6", "k-7", "k-8", "k-9", "k-10", "k-11", "k-12", "k-13", "l-14", "l-3", "l-4", "l-5", "l-6", "l-7", "l-8", "l-9", "l-10", "l-11", "l-12", "l-13", "f-14", "f-3", "f-4", "f-5", "f-6", "f-7", "f-8", "f-9", "f-10", "f-11", "f-12", "f-13", "c-14", "c-2", "c-3", "c-4", "c-5", "c-6", "c-7", "c-8", "c-9", "c-10", "c-11", "c-12", "c-13", "j-1", "j-0"};
    public static int[] altThumbImageIds = {R.drawable.k14_th, R.drawable.k2_th, R.drawable.k3_th, R.drawable.k4_th, R.drawable.k5_th, R.drawable.k6_th, R.drawable.k7_th, R.drawable.k8_th, R.drawable.k9_th, R.drawable.k10_th, R.drawable.k11_th, R.drawable.k12_th, R.drawable.k13_th, R.drawable.l14_th, R.drawable.l3_th, R.drawable.l4_th, R.drawable.l5_th, R.drawable.l6_th, R.drawable.l7_th, R.drawable.l8_th, R.drawable.l9_th, R.drawable.l10_th, R.drawable.l11_th, R.drawable.l12_th, R.drawable.l13_th, R.drawable.f14_th, R.drawable.f3_th, R.drawable.f4_th, R.drawable.f5_th, R.drawable.f6_th, R.drawable.f7_th, R.drawable.f8_th, R.drawable.f9_th, R.drawable.f10_th, R.drawable.f11_th, R.drawable.f12_th, R.drawable.f13_th, R.drawable.c14_th, R.drawable.c2_th, R.drawable.c3_th, R.drawable.c4_th, R.drawable.c5_th, R.drawable.c6_th, R.drawable.c7_th, R.drawable.c8_th, R.drawable.c9_th, R.drawable.c10_th, R.drawable.c11_th, R.drawable.c12_th, R.drawable.c13_th, R.drawable.j1_th, R.drawable.j0_th};
    /**
     * fullImageIds, imageIds and thumbImageIds run parallel to imageNames, which holds 52 names:
     * 13 ranks for each of k, l, f and c, and no j cards.
     */
    public static int[] fullImageIds = {R.drawable.k14_rm, R.drawable.k2_rm, R.drawable.k3_rm, R.drawable.k4_rm, R.drawable.k5_rm, R.drawable.k6_rm, R.drawable.k7_rm, R.drawable.k8_rm, R.drawable.k9_rm, R.drawable.k10_rm, R.drawable.k11_rm, R.drawable.k12_rm, R.drawable.k13_rm, R.drawable.l14_rm, R.drawable.l2_rm, R.drawable.l3_rm, R.drawable.l4_rm, R.drawable.l5_rm, R.drawable.l6_rm, R.drawable.l7_rm, R.drawable.l8_rm, R.drawable.l9_rm, R.drawable.l10_rm, R.drawable.l11_rm, R.drawable.l12_rm, R.drawable.l13_rm, R.drawable.f14_rm, R.drawable.f2_rm, R.drawable.f3_rm, R.drawable.f4_rm, R.drawable.f5_rm, R.drawable.f6_rm, R.drawable.f7_rm, R.drawable.f8_rm, R.drawable.f9_rm, R.drawable.f10_rm, R.drawable.f11_rm, R.drawable.f12_rm, R.drawable.f13_rm, R.drawable.c14_rm, R.drawable.c2_rm, R.drawable.c3_rm, R.drawable.c4_rm, R.drawable.c5_rm, R.drawable.c6_rm, R.drawable.c7_rm, R.drawable.c8_rm, R.drawable.c9_rm, R.drawable.c10_rm, R.drawable.c11_rm, R.drawable.c12_rm, R.drawable.c13_rm};
    public static int[] imageIds = {R.drawable.k14, R.drawable.k2, R.drawable.k3, R.drawable.k4, R.drawable.k5, R.drawable.k6, R.drawable.k7, R.drawable.k8, R.drawable.k9, R.drawable.k10, R.drawable.k11, R.drawable.k12, R.drawable.k13, R.drawable.l14, R.drawable.l2, R.drawable.l3, R.drawable.l4, R.drawable.l5, R.drawable.l6, R.drawable.l7, R.drawable.l8, R.drawable.l9, R.drawable.l10, R.drawable.l11, R.drawable.l12, R.drawable.l13, R.drawable.f14, R.drawable.f2, R.drawable.f3, R.drawable.f4, R.drawable.f5, R.drawable.f6, R.drawable.f7, R.drawable.f8, R.drawable.f9, R.drawable.f10, R.drawable.f11, R.drawable.f12, R.drawable.f13, R.drawable.c14, R.drawable.c2, R.drawable.c3, R.drawable.c4, R.drawable.c5, R.drawable.c6, R.drawable.c7, R.drawable.c8, R.drawable.c9, R.drawable.c10, R.drawable.c11, R.drawable.c12, R.drawable.c13};
    public static String[] imageNames = {"k-14", "k-2", "k-3", "k-4", "k-5", "k-6", "k-7", "k-8", "k-9", "k-10", "k-11", "k-12", "k-13", "l-14", "l-2", "l-3", "l-4", "l-5", "l-6", "l-7", "l-8", "l-9", "l-10", "l-11", "l-12", "l-13", "f-14", "f-2", "f-3", "f-4", "f-5", "f-6", "f-7", "f-8", "f-9", "f-10", "f-11", "f-12", "f-13", "c-14", "c-2", "c-3", "c-4", "c-5", "c-6", "c-7", "c-8", "c-9", "c-10", "c-11", "c-12", "c-13"};
    public static int[] thumbImageIds = {R.drawable.k14_th, R.drawable.k2_th, R.drawable.k3_th, R.drawable.k4_th, R.drawable.k5_th, R.drawable.k6_th, R.drawable.k7_th, R.drawable.k8_th, R.drawable.k9_th, R.drawable.k10_th, R.drawable.k11_th, R.drawable.k12_th, R.drawable.k13_th, R.drawable.l14_th, R.drawable.l2_th, R.drawable.l3_th, R.drawable.l4_th, R.drawable.l5_th, R.drawable.l6_th, R.drawable.l7_th, R.drawable.l8_th, R.drawable.l9_th, R.drawable.l10_th, R.drawable.l11_th, R.drawable.l12_th, R.drawable.l13_th, R.drawable.f14_th, R.drawable.f2_th, R.drawable.f3_th, R.drawable.f4_th, R.drawable.f5_th, R.drawable.f6_th, R.drawable.f7_th, R.drawable.f8_th, R.drawable.f9_th, R.drawable.f10_th, R.drawable.f11_th, R.drawable.f12_th, R.drawable.f13_th, R.drawable.c14_th, R.drawable.c2_th, R.drawable.c3_th, R.drawable.c4_th, R.drawable.c5_th, R.drawable.c6_th, R.drawable.c7_th, R.drawable.c8_th, R.drawable.c9_th, R.drawable.c10_th, R.drawable.c11_th, R.drawable.c12_th, R.drawable.c13_th};

    // Maps the card to its effective suit and rank for the current top-trumps mode
    private int computeEffectiveRank(int suit, int rank) {
        // In mode 0 every card keeps its printed values; e.g. j-1 stays suit j, whose
        // getEffectiveSuitInt is -1, so it sorts after all c cards.
        if (GamePreferences.getTopTrumpsIndex() == 0) {
            aceRank = 14;

            setEffectiveSuit(getSuit());
            return rank;
        } else if (GamePreferences.getTopTrumpsIndex() == 2) {
            aceRank = 16;

            // In mode 2 only the two j cards move, into suit k above its 14: j-1 becomes k-16 and
            // j-0 becomes k-15. A j card of any other rank falls through to return 0.
            if (suit == 4) {
                if (rank == 1) {
                    setEffectiveSuit("k");
                    return 16;
                } else if (rank == 0) {
                    setEffectiveSuit("k");
                    return 15;
                }
            } else {
                setEffectiveSuit(getSuit());
                return rank;
            }
        } else if (GamePreferences.getTopTrumpsIndex() == 3) {
            aceRank = 17;

            // In mode 3 the j cards move into k as in mode 2 but one step higher (j-1 is k-17, j-0
            // is k-16), and k-2 leaves the bottom of suit k to become k-15.
            if (suit == 4) {
                if (rank == 1) {
                    setEffectiveSuit("k");
                    return 17;
                } else if (rank == 0) {
                    setEffectiveSuit("k");
                    return 16;
                }
            } else if (suit == 3 && rank == 2) {
                setEffectiveSuit("k");
                return 15;
            } else {
                setEffectiveSuit(getSuit());
                return rank;
            }
        } else if (GamePreferences.getTopTrumpsIndex() == 1) {
            aceRank = 18;

            // Mode 1 moves four cards above k-14; from the top down they are j-1 (18), j-0 (17),
            // c-2 (16 in suit k) and k-2 (15).
            if (suit == 4) {
                if (rank == 1) {
                    setEffectiveSuit("k");
                    return 18;
                } else if (rank == 0) {
                    setEffectiveSuit("k");
                    return 17;
                }
            } else if (suit == 0 && rank == 2) {
                setEffectiveSuit("k");
                return 16;
            } else if (suit == 3 && rank == 2) {
                setEffectiveSuit("k");
                return 15;
            } else {
                setEffectiveSuit(getSuit());
                return rank;
            }
        } else if (GamePreferences.getTopTrumpsIndex() == 4) {
            aceRank = 18;

            // In mode 4 every rank-2 card joins suit k: k-2 becomes 18, c-2 17, f-2 16 and l-2 15.
            // A j card of rank 2 gets suit k but reaches return 0.
            if (rank == 2) {
                setEffectiveSuit("k");
                if (suit == 3) {
                    return 18;
                } else if (suit == 0) {
                    return 17;
                } else if (suit == 1) {
                    return 16;
                } else if (suit == 2) {
                    return 15;
                }
            } else {
                setEffectiveSuit(getSuit());
                return rank;
            }
        } else if (GamePreferences.getTopTrumpsIndex() == 5) {
            aceRank = 16;

            // In mode 5 k-11 becomes k-16 and f-11 becomes k-15. There is no j case, so a j card
            // keeps suit j.
            if (suit == 3 && rank == 11) {
                setEffectiveSuit("k");
                return 16;
            } else if (suit == 1 && rank == 11) {
                setEffectiveSuit("k");
                return 15;
            } else {
                setEffectiveSuit(getSuit());
                return rank;
            }
        }

        // Reached when the index lies outside 0 to 5, or when a branch has no case for the card;
        // the effective suit is then not set by this call.
        return 0;
    }

    public PlayingCard(Context context) {
        super(context);
    }

    public boolean isSameCard(PlayingCard card) {
        if (card == null) return false;

        // Compares effective values rather than printed ones, so the result depends on the mode
        // each card was set under when its name was last applied.
        if (getEffectiveRank() == card.getEffectiveRank() && getEffectiveSuitInt() == card.getEffectiveSuitInt()) {
            return true;
        }

        return false;
    }

    /**
     * The name has the form "<suit>-<rank>", e.g. "k-14". A name without "-" or with a non-numeric
     * rank throws. Suit and rank must be set before computeEffectiveRank, which reads them and also
     * sets the effective suit.
     */
    public void setCardFromName(String name) {
        String[] parts = name.split("-");

        setSuit(parts[0]);
        setRank(Integer.parseInt(parts[1]));
        setEffectiveRank(computeEffectiveRank(getSuitInt(), getRank()));
        setVisibility(View.GONE);
        setAlpha(1f);

        // The image is looked up by printed name in the table for the current mode, so a name
        // missing from that table fails here.
        updateImage();

        setBackgroundResource(0);
        applyLayout(PlayingCard.this);
    }

    public String getName() {
        return getSuit() + "-" + getRank();
    }

    /**
     * Gives the mapped card; e.g. c-2 set under mode 1 returns "k-16".
     */
    public String getEffectiveName() {
        return getEffectiveSuit() + "-" + getEffectiveRank();
    }

    /**
     * Produces the same string as getName but reads the fields directly instead of going through
     * the getters.
     */
    public String getCardsParam() {
        return suit + "-" + rank;
    }


    public int getRank() {
        return this.rank;
    }

    public String getSuit() {
        return this.suit;
    }

    /**
     * Maps k, l, f, c, j to 3, 2, 1, 0, 4; any other letter gives -1. The suit must already be
     * set.
     */
    public int getSuitInt() {
        if (this.suit.contentEquals("k")) {
            return 3;
        } else if (this.suit.contentEquals("l")) {
            return 2;
        } else if (this.suit.contentEquals("f")) {
            return 1;
        } else if (this.suit.contentEquals("c")) {
            return 0;
        } else if (this.suit.contentEquals("j")) {
            return 4;
        }

        return -1;
    }

    public int getEffectiveRank() {
        return this.effectiveRank;
    }

    public String getEffectiveSuit() {
        return this.effectiveSuit;
    }

    /**
     * Same mapping as getSuitInt but without j, so an effective suit of "j" gives -1. Throws until
     * computeEffectiveRank has set the effective suit.
     */
    public int getEffectiveSuitInt() {
        if (this.effectiveSuit.contentEquals("k")) {
            return 3;
        } else if (this.effectiveSuit.contentEquals("l")) {
            return 2;
        } else if (this.effectiveSuit.contentEquals("f")) {
            return 1;
        } else if (this.effectiveSuit.contentEquals("c")) {
            return 0;
        }

        return -1;
    }

    /**
     * Same steps as setCardFromName except updateImage, so no drawable is looked up; a name absent
     * from the current image table can still be parsed and mapped here.
     */
    public void setTempCardFromName(String name) {
        String[] parts = name.split("-");
        setSuit(parts[0]);
        setRank(Integer.parseInt(parts[1]));
        setEffectiveRank(computeEffectiveRank(getSuitInt(), getRank()));
        setVisibility(View.GONE);
        setAlpha(1f);
        setBackgroundResource(0);
        applyLayout(PlayingCard.this);
    }

    /**
     * Sizes the given view, which need not be this card, using the Playing.cardWidth and
     * Playing.cardHeight values as they are at call time.
     */
    public void applyLayout(PlayingCard view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Playing.cardWidth, Playing.cardHeight);
        view.setLayoutParams(params);
    }

    @Override
    public int compareTo(PlayingCard o) {
        // Orders cards by effective suit from k (3) down to c (0) and then -1, and within a suit
        // by higher effective rank first; e.g. k-15 comes before k-14. Equal ranks give -1, so the
        // method never returns 0.
        if (getEffectiveSuitInt() > o.getEffectiveSuitInt()) {
            return -1;
        } else if (getEffectiveSuitInt() < o.getEffectiveSuitInt()) {
            return 1;
        } else if (getEffectiveRank() >= o.getEffectiveRank()) {
            return -1;
        } else {
            return 1;
        }
    }

    public void updateImage() {
        // Modes 0, 4 and 5 use the standard 52-card table and all others use the alt table. If
        // indexOf finds no match it returns -1, and the array access then throws.
        if (GamePreferences.getTopTrumpsIndex() == 0 || GamePreferences.getTopTrumpsIndex() == 5 || GamePreferences.getTopTrumpsIndex() == 4) {
            setImageResource(imageIds[Arrays.asList(imageNames).indexOf(getName())]);
        } else {
            setImageResource(altImageIds[Arrays.asList(altImageNames).indexOf(getName())]);
        }
    }

    /**
     * Only the image changes; suit, rank and effective values stay as they were.
     */
    public void showBack() {
        setImageResource(R.drawable.ivblindcard);
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSuit(String suit) {
        this.suit = suit;
    }

    public void setEffectiveRank(int rank) {
        // The log only makes sense once setRank has run; e.g. c-2 under mode 1 logs effectiveRank
        // =16 with cardRank =2.
        if (getRank() != rank)
            Log.d("GAMELOG", "setEffectiveRank:  effectiveRank =" + rank + ",cardRank =" + this.rank);

        this.effectiveRank = rank;
    }

    public void setEffectiveSuit(String suit) {
        this.effectiveSuit = suit;
    }

    @Override
    public String toString() {
        // Shows printed and effective values together, e.g. "c-2-k-16" for c-2 set under mode 1.
        return this.suit + "-" + this.rank + "-" + this.effectiveSuit + "-" + this.effectiveRank;
    }
}

/*
 * Models one pile of cards as a doubly linked list threaded through the shared Game.link_to and
 * Game.link_from arrays, indexed by card id, with first_card at the bottom and last_card on top.
 * The add and remove methods relink cards and adjust the face-down and face-up counters, then set
 * changed so CheckState later recomputes how many top cards can be picked up, where the next card
 * lands and the default selection. CanAdd tests a candidate card against rule_flags using the rank
 * and suit bits of Game.card_list. Draw calls SetSpacing first, which packs each card's screen
 * offset into the upper bits of its Game.card_list entry; Draw and ProcessPointer read those
 * offsets back. save and load write and read the same fields in the same order.
 */
package sk.minotra.solitairegold2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.solitairegold2.util.Keys;

public class CardStack {

	/* Holds all the information about a stack (pile) of cards. */

	public int type = TYPE_NOT_USED;
	/**
	 * Stack id given to the constructor; CanAdd passes it to Game.CountFreecellMove and Draw
	 * compares it with Game.hint_stack_dest.
	 */
	private int index;
	/**
	 * The mutators keep num_total equal to num_facedown plus num_faceup; face-down cards are
	 * counted from first_card, and RemoveCard and RemoveRun take face-up cards first.
	 */
	public int num_facedown, num_faceup, num_total, scale_size, offset_x, offset_y,
	nav_left, nav_right, nav_up, nav_down;
	/**
	 * Card ids of the bottom and top of the list, both -1 when the stack is empty; cards are
	 * always taken from last_card.
	 */
	public int first_card, last_card;
	public int rule_flags;
	/**
	 * Capacity set by Init; IsFull compares num_total against it, so while it is 0 every CanAdd
	 * call fails.
	 */
	private int max_cards;
	public int draw_x, draw_y, draw_flags; // base
	/**
	 * Set by Draw to the last card drawn and the highlight point; IsTapped, IsPointedTo and
	 * HelpHilite use them as hit and outline coordinates.
	 */
	public int drawnto_x, drawnto_y, hilite_x, hilite_y; // draw x/y after call to Draw()
	/**
	 * SHOW_LAST_DEALT hides cards below index deal_count except the top one, and SHOW_DEAL_GROUPS
	 * draws deal_count backs.
	 */
	public int deal_count;
	/**
	 * removable is how many top cards may be lifted, computed by CheckState; selected is how many
	 * top cards are chosen, kept at or below removable.
	 */
	public int removable, selected, highlight, game_info;
	/**
	 * Dirty flag set by every mutation; CheckState does its work only while it is true.
	 */
	private boolean changed;
	/**
	 * Screen position of the first face-up card, the start of the hit rectangle in IsPointedTo.
	 */
	private int face_from_x, face_from_y;
	/**
	 * Y where the next card would land; GetTargetY returns it and advances it.
	 */
	private int target_y;

	static final int TYPE_NOT_USED   = 0;
	static final int TYPE_STOCK      = 1;
	static final int TYPE_WASTE      = 2;
	static final int TYPE_FOUNDATION = 3;
	static final int TYPE_FREECELL   = 4;
	static final int TYPE_TABLEAU    = 5;
	static final int TYPE_MOVER      = 6;

	// rule_flags
	static final int FIRST_IS_ACE     = 2;
	static final int FIRST_IS_KING    = 4;
	static final int FIRST_IS_QUEEN   = 8;
	static final int FIRST_IS_JACK    = 16;
	static final int FIRST_IS_NONE    = 32;

	static final int ASCENDING        = 256;
	static final int DESCENDING       = 512;
	static final int ADJACENT         = 1024;
	static final int ALLOW_WRAP       = 2048;
	static final int SAME_SUIT        = 4096;
	static final int ALT_COLOURS      = 8192;
	static final int PAIR_TO_13       = 16384;
	static final int ADD_IS_AUTO      = 131072;
	static final int ADD_SINGLES      = 65536;
	static final int ADD_NOT_ALLOWED  = 262144;
	static final int ADD_FREECELL     = 524288;
	/**
	 * Same bit value as ASCENDING, 256; Draw tests it against draw_flags, where no other draw
	 * constant uses that bit.
	 */
	static final int KINGS_CORNER     = ASCENDING;

	/**
	 * CheckState checks SPLIT_TOP_CARD first, then SPLIT_ANY_FACEUP, then the suit and colour
	 * pair, so the first matching flag decides.
	 */
	static final int SPLIT_TOP_CARD   = 1048576;   // only top card is picked up
	static final int SPLIT_ANY_FACEUP = 1048576*8; // any face-up run is picked up
	static final int SPLIT_SAME_SUIT  = 1048576*2; // 2097152;
	static final int SPLIT_ALT_COLOURS= 1048576*4; // 4194304;
	static final int AUTO_TURNOVER    = 1048576*16;
	static final int NO_HAND_ANIM     = 1048576*32;

	// highlight flags
	static final int HIGHLIGHT_CURRENT = 1;
	/**
	 * Draw outlines the top card only when HIGHLIGHT_SOURCE is set; SetSpacing adds an extra gap
	 * in a vertical spread only when HIGHLIGHT_CURRENT is set.
	 */
	static final int HIGHLIGHT_SOURCE  = 2;
	static final int HIGHLIGHT_HINT    = 4;
	// draw_flags
	static final int DONT_SHOW         = 2;
	static final int SHOW_EMPTY        = 4;
	static final int SPREAD_VERTICAL   = 8;
	static final int SPREAD_HORIZONTAL = 16;
	static final int SHOW_LAST_DEALT   = 32;
	static final int SHOW_DEAL_GROUPS  = 64;

	/**
	 * Type stays TYPE_NOT_USED and max_cards stays 0 until Init; changed starts true so the first
	 * CheckState computes state.
	 */
	public CardStack(int id) {
		index = id;
		num_facedown = 0;
		num_faceup = 0;
		num_total = 0;
		scale_size = 0;
		offset_x = offset_y = 0;
		nav_left = nav_right = nav_up = nav_down = -1;
		first_card = last_card = -1;
		changed = true;
	}

	public final void Init(int stype, int rules, int size) {
		type = stype;
		rule_flags = rules;
		max_cards = size;
	}

	/**
	 * Only this stack's fields are reset; the Game.link entries of the former cards are not
	 * written, so later AddCard or AddRun calls overwrite them.
	 */
	public final void MakeEmpty() {
		num_facedown = 0;
		num_faceup = 0;
		num_total = 0;
		first_card = last_card = -1;
		removable = selected = 0;
		scale_size = 0;
		offset_x = 0;
		offset_y = 0;
		drawnto_x = draw_x;
		drawnto_y = draw_y;
		target_y = drawnto_y;
		changed = true;
	}

	/**
	 * drawnto and target_y restart at the base so the next card lands there until Draw or
	 * CheckState recomputes them.
	 */
	public final void SetDrawingPos(int x, int y, int flags) {

		draw_x = x; drawnto_x = x;
		draw_y = y; drawnto_y = y;
		target_y = drawnto_y;

		draw_flags = flags;
	}

	public final void InitSelection() {

		if (removable > 0)
		 selected = 1;
		else
		 selected = 0;
	}

	/**
	 * Puts id on top: with cards 5 then 9, adding 3 sets link_to[9]=3, link_from[3]=9,
	 * link_to[3]=-1 and last_card=3. The flag only chooses which counter grows.
	 */
	public final void AddCard(int id, boolean facedown) {
		if (num_total == 0) {
			first_card = id;
			last_card = id;
			Game.link_to[id] = -1;
			Game.link_from[id] = -1;
		} else {
			Game.link_to[last_card] = id;
			Game.link_from[id] = last_card;
			Game.link_to[id] = -1;
			last_card = id;
		}
		if (facedown)
		 ++num_facedown;
		else
		 ++num_faceup;
		++num_total;
		changed = true;
	}

	/**
	 * Returns the top card id, fully unlinked, or -1 when empty; the face-up counter drops first
	 * because face-up cards lie on top.
	 */
	public final int RemoveCard() {
		int id = -1;
		if (num_total > 0) {
			id = last_card;

			if (num_total == 1) {
				first_card = last_card = -1;
			} else {
				last_card = Game.link_from[last_card];
				// Cuts the forward link from the new top so the list ends there.
				Game.link_to[last_card] = -1;
			}
			--num_total;
			if (num_faceup > 0)
			 --num_faceup;
			else
			 --num_facedown;

			Game.link_from[id] = -1;
			Game.link_to[id] = -1;

			changed = true;
		}
		return id;
	}

	/**
	 * start_id must head a chain of num cards already linked by link_to, as RemoveRun returns; the
	 * loop walks num-1 links to its end. For example start 7 with link_to[7]=2 and link_to[2]=4,
	 * num 3, makes last_card 4.
	 */
	public final void AddRun(int start_id, int num, boolean facedown) {
		if (num_total == 0) {
			first_card = start_id;
			Game.link_from[start_id] = -1;
		} else {
			Game.link_to[last_card] = start_id;
			Game.link_from[start_id] = last_card;
		}
		int next = start_id;
		for (int i = 1; i < num; ++i) {
			next = Game.link_to[next];
		}
		last_card = next;
		Game.link_to[next] = -1;
		if (facedown)
		 num_facedown += num;
		else {
			num_faceup += num;
		}
		num_total += num;
		changed = true;
	}

	/**
	 * Returns the current landing y and, for a vertical spread, moves it on by spread_min for a
	 * face-down card or spread_max for a face-up one: with target_y 100 and spread_max 20,
	 * successive face-up calls return 100 then 120.
	 */
	public final int GetTargetY(boolean facedown) {
		int y = target_y;
		if ((draw_flags & SPREAD_VERTICAL) != 0) {
			if (facedown)
			 target_y += Game.spread_min;
			else target_y += Game.spread_max;
		}
		return y;
	}

	public final boolean IsEmpty() {
		return num_total == 0;
	}

	public final boolean IsFull() {
		return num_total >= max_cards;
	}

	/**
	 * Detaches the top num cards, still linked to each other, and returns the lowest one's id for
	 * AddRun. With A,B,C,D and num 2, first walks back to C, last_card becomes B and link_to[B]
	 * becomes -1.
	 */
	public final int RemoveRun(int num) {
		if (num < 1)
		 System.out.println("oops!");
		int first = last_card;
		for (int i = 1; i < num; ++i) {
			first = Game.link_from[first];
		}
		last_card = Game.link_from[first];
		if (last_card >= 0)
		 Game.link_to[last_card] = -1;

		num_faceup -= num;
		num_total -= num;
		// Taking more than the face-up cards leaves the rest all face down: faceup 1, facedown 4,
		// num 2 gives total 3, all face down.
		if (num_faceup < 0) {
			num_facedown = num_total;
			num_faceup = 0;
		}
		if (num_total == 0) {
			first_card = -1;
			last_card = -1;
		}
		changed = true;
		return first;
	}

	/**
	 * Every set rule flag must pass: add-mode flags, freecell capacity, fullness and id first,
	 * then first-card rules on an empty stack or rank and suit rules against the top card. For
	 * example DESCENDING|ALT_COLOURS with top rank 8 suit 0 accepts rank 7 suit 2 but rejects rank
	 * 7 suit 1.
	 */
	public final boolean CanAdd(int id, int num) {
		if ((rule_flags & (ADD_NOT_ALLOWED | ADD_IS_AUTO)) != 0)
		 return false;

		if ((rule_flags & ADD_SINGLES) != 0) {
			if (num > 1) return false;
		}

		if ((rule_flags & ADD_FREECELL) != 0) {
			// The second argument is true unless FIRST_IS_KING is set; the returned count caps the
			// run length.
			int max_free = Game.CountFreecellMove(index, (rule_flags & FIRST_IS_KING) == 0);
			if (num > max_free) {
				return false;
			}
		}

		if (IsFull())
		 return false;

		if (id < 0)
		 return false;

		System.out.println(id + "/" + Game.card_list.length);
		
		// Rank is the low byte and suit bits 8 and 9; the offset SetCardSpace stores in bits 15
		// and up does not reach these masks.
		int id_card = Game.card_list[id];
		int id_rank = id_card & 0xFF;
		int id_suit = ((id_card >> 8) & 3);

		if (IsEmpty()) {
			if ((rule_flags & FIRST_IS_ACE) != 0) {
				if (id_rank != 1) return false;
			}

			if ((rule_flags & FIRST_IS_KING) != 0) {
				if (id_rank != 13) return false;
			}

			if ((rule_flags & FIRST_IS_QUEEN) != 0) {
				if (id_rank != 12) return false;
			}

			if ((rule_flags & FIRST_IS_JACK) != 0) {
				if (id_rank != 11) return false;
			}

			// FIRST_IS_NONE rejects every card once the stack is empty.
			if ((rule_flags & FIRST_IS_NONE) != 0) {
				return false;
			}

		} else {
			int last_value = Game.card_list[this.last_card];
			int last_rank = last_value & 0xFF;
			int last_suit = ((last_value >> 8) & 3);

			if ((rule_flags & ASCENDING) != 0) {
				if (id_rank != last_rank+1)  return false;
			}

			if ((rule_flags & DESCENDING) != 0) {
				if (id_rank != last_rank-1)  return false;
			}

			if ((rule_flags & ADJACENT) != 0) {
				int diff = id_rank-last_rank;
				if (diff < 0) diff = -diff;
				// With wrapping a difference of 12 also counts as adjacent, so rank 1 may follow
				// rank 13.
				if ((rule_flags & ALLOW_WRAP) != 0) {
					if (diff != 1 && diff != 12) return false;
				} else {
					if (diff != 1) return false;
				}
			}

			if ((rule_flags & SAME_SUIT) != 0) {
				if (id_suit != last_suit) return false;
			}

			if ((rule_flags & ALT_COLOURS) != 0) {
				// Colour is bit 1 of the suit, so suits 0 and 1 form one colour and 2 and 3 the
				// other.
				if ((id_suit & 2) == (last_suit & 2)) return false;
			}

			if ((rule_flags & PAIR_TO_13) != 0) {
				// The two ranks must sum to 13, for example 6 onto 7.
				if (id_rank + last_rank != 13) return false;
			}
		}

		return true;
	}

	/**
	 * Recomputes only while changed is set. For the suit and colour split modes it walks down from
	 * the top, counting the pairs that pass until the first failure: with
	 * DESCENDING|SPLIT_ALT_COLOURS and face-up cards 5 suit 0, 6 suit 2, 7 suit 2 from the top, 5
	 * over 6 passes, 6 over 7 fails on colour, so removable is 2.
	 */
	public final void CheckState() {
		if (changed) {
			removable = 0;
			if (num_faceup > 0) {
				if ((rule_flags & SPLIT_TOP_CARD) != 0)
				 removable = 1;
				else if ((rule_flags & SPLIT_ANY_FACEUP) != 0)
				 removable = num_faceup;
				else if ((rule_flags & (SPLIT_ALT_COLOURS | SPLIT_SAME_SUIT)) != 0) {
					int cardidx = last_card;
					removable = 1;
					int card2 = Game.card_list[cardidx];
					for (int i = 1; i < num_faceup; ++i) {
						// card1 is the upper card and card2 the one beneath it.
						int card1 = card2;
						cardidx = Game.link_from[cardidx];
						card2 = Game.card_list[cardidx];

						int rank1 = card1 & 0xFF;
						int suit1 = ((card1 >> 8) & 3);
						int rank2 = card2 & 0xFF;
						int suit2 = ((card2 >> 8) & 3);

						boolean failed = false;

						if ((rule_flags & ASCENDING) != 0) {
							if (rank1 != rank2+1)  failed = true;
						}

						if ((rule_flags & DESCENDING) != 0) {
							if (rank1 != rank2-1)  failed = true;
						}

						if ((rule_flags & ADJACENT) != 0) {
							int diff = rank1-rank2;
							if (diff < 0) diff = -diff;  // ignore wrapping
							if (diff != 1) failed = true;
						}

						if ((rule_flags & SPLIT_SAME_SUIT) != 0) {
							if (suit1 != suit2) failed = true;
						}

						if ((rule_flags & SPLIT_ALT_COLOURS) != 0) {
							if ((suit1 & 2) == (suit2 & 2)) failed = true;
						}

						if (failed)
						 break;

						++removable;
					}
				}
			}

			// The landing point is one spread step past the last drawn position, larger over
			// face-up cards.
			target_y = drawnto_y;
			if (num_faceup > 0)
			 target_y += Game.spread_max;
			else if (num_facedown > 0)
			 target_y += Game.spread_min;

			// Any change resets the selection to the top card alone, or nothing when none can be
			// lifted.
			selected = 0;
			if (removable > 0)
			 selected = 1;

			// Keeps deal_count below num_total for a waste pile: total 3 with deal_count 5 becomes
			// 2.
			if (type == TYPE_WASTE && deal_count >= num_total) deal_count = num_total-1;
			changed = false;
		}
	}

	/**
	 * Unlike CheckState this counts every passing face-up pair without stopping at a failure, so 3
	 * face-up cards give at most 2.
	 */
	public final int CountValidLinks() {
		if (num_faceup < 2) {
			return 0;
		}

		int num_links = 0;
		int cardidx = last_card;
		int card2 = Game.card_list[cardidx];
		for (int i = 1; i < num_faceup; ++i) {
			int card1 = card2;
			cardidx = Game.link_from[cardidx];
			card2 = Game.card_list[cardidx];
			if (ValidLink(card1, card2))
			 ++num_links;
		}
		return num_links;
	}

	/**
	 * card1 lies on card2; this uses SAME_SUIT and ALT_COLOURS rather than the split flags, and
	 * ADJACENT never wraps here.
	 */
	public final boolean ValidLink(int card1, int card2) {
		int rank1 = card1 & 0xFF;
		int suit1 = ((card1 >> 8) & 3);
		int rank2 = card2 & 0xFF;
		int suit2 = ((card2 >> 8) & 3);

		if ((rule_flags & ASCENDING) != 0) {
			if (rank1 != rank2+1)  return false;
		}

		if ((rule_flags & DESCENDING) != 0) {
			if (rank1 != rank2-1)  return false;
		}

		if ((rule_flags & ADJACENT) != 0) {
			int diff = rank1-rank2;
			if (diff < 0) diff = -diff;  // ignore wrapping
			if (diff != 1) return false;
		}

		if ((rule_flags & SAME_SUIT) != 0) {
			if (suit1 != suit2) return false;
		}

		if ((rule_flags & ALT_COLOURS) != 0) {
			if ((suit1 & 2) == (suit2 & 2)) return false;
		}

		return true;
	}

	/**
	 * Clamps to the stack size: total 5 with num 7 leaves 5 face up and 0 face down.
	 */
	public final void SetNumFaceup(int num) {
		num_faceup = num;
		if (num_faceup > num_total) num_faceup = num_total;
		num_facedown = num_total - num_faceup;

		changed = true;
	}

	/**
	 * SetSpacing runs first so the packed offsets match the current layout; each mode then draws
	 * and records drawnto, face_from and hilite for the hit tests.
	 */
	public final void Draw(Graphics g) {

		SetSpacing();

		int hint_y = 0;

		int x = draw_x + offset_x;
		int y = draw_y + offset_y;

		drawnto_x = x;
		drawnto_y = y;
		face_from_x = x;
		face_from_y = y;
		hilite_x = x;
		hilite_y = y;

		boolean drawHilite = (highlight & HIGHLIGHT_SOURCE) != 0;

		if ((draw_flags & DONT_SHOW) == 0) {
			if (IsEmpty()) {
				if ((draw_flags & SHOW_EMPTY) != 0) {
					g.drawImage(sk.minotra.solitairegold2.ResGfx.resImages[ResGfx.IMG_SEASON_CELL_OUTLINE], Game.scrollX+x, y, 96);
					if (type == TYPE_FOUNDATION) {
						Sprite sprCellIcons = sk.minotra.solitairegold2.ResGfx.resSprites[ResGfx.SPR_SEASON_CELL_ICONS];

						sprCellIcons.setPosition(Game.scrollX + x-(sprCellIcons.getWidth()>>1), y-(sprCellIcons.getHeight()>>1));
						sprCellIcons.setFrame(0);
						sprCellIcons.paint(g);

					} else if (type == TYPE_STOCK) {
						// Frame 2 is the default; both Klondike game types use frame 1.
						int frame = 2;

						if (Game.game_type == Game.GAMETYPE_KLONDIKE1 || Game.game_type == Game.GAMETYPE_KLONDIKE3)
						 frame = 1;

						Sprite sprCellIcons = sk.minotra.solitairegold2.ResGfx.resSprites[ResGfx.SPR_SEASON_CELL_ICONS];

						sprCellIcons.setPosition(Game.scrollX + x-(sprCellIcons.getWidth()>>1), y-(sprCellIcons.getHeight()>>1));
						sprCellIcons.setFrame(frame);
						sprCellIcons.paint(g);
					}
				}
				if ((draw_flags & KINGS_CORNER) != 0) {
					// Only drawn when game_info is at least 11: game_info 12 shows frame 4.
					int crd = game_info - 11;
					if (crd >= 0) {
						Sprite sprCellIcons = sk.minotra.solitairegold2.ResGfx.resSprites[ResGfx.SPR_SEASON_CELL_ICONS];

						sprCellIcons.setPosition(Game.scrollX + x-(sprCellIcons.getWidth()>>1), y-(sprCellIcons.getHeight()>>1));
						sprCellIcons.setFrame(crd+3);
						sprCellIcons.paint(g);
					}
				}

			} else if ((draw_flags & SHOW_LAST_DEALT) != 0) {
				int card = first_card;
				for (int i = 0; i < num_total; ++i) {
					// Draws only cards from index deal_count upward plus the top card: total 5
					// with deal_count 3 draws indexes 3 and 4.
					if (i >= deal_count || i == num_total-1) {
						int thecard = Game.card_list[card];
						x = draw_x + GetSpaceX(thecard);
						y = draw_y + GetSpaceY(thecard);

						Game.drawCard(g, thecard, x, y);
						if (Game.hint_delay > 0) {
							if (Game.hint_card_source == card) {
							 hint_y = y;
							 }
						}
						if (i == num_total-1) {
							if (drawHilite) {
								Game.drawHilight(g, highlight, x, y);
							}
							drawnto_x = x;
							face_from_x = x;
							hilite_x = x;
						}
					}
					card = Game.link_to[card];
				}

			} else if ((draw_flags & SHOW_DEAL_GROUPS) != 0) {
				// Draws deal_count card backs, value 0, stepping left by spread_min, so drawnto_x
				// ends at the last back drawn.
				for (int i = 0; i < deal_count; ++i) {
					Game.drawCard(g, 0, x, y);
					if (i == deal_count-1) {
						drawnto_x = x;
						face_from_x = x;
						hilite_x = x;
					}
					x -= Game.spread_min;
				}

			} else if ((draw_flags & (SPREAD_HORIZONTAL | SPREAD_VERTICAL)) != 0) {
				int card = first_card;

				for (int i = 0; i < num_total; ++i) {
					int thecard = Game.card_list[card];
					x = draw_x + GetSpaceX(thecard);
					y = draw_y + GetSpaceY(thecard);

					// Offsets are read before the value is replaced by 0, which draws a back for
					// face-down cards.
					if (i < num_facedown)
					 thecard = 0;

					Game.drawCard(g, thecard, x, y);
					if (Game.hint_delay > 0) {
						if (Game.hint_card_source == card) {
						 hint_y = y;
						 }
					}

					// Marks the lowest selected card: total 6 with 2 selected marks index 4.
					if (i == num_total - selected) {
						hilite_x = x;
						hilite_y = y;
					}

					card = Game.link_to[card];
				}
				drawnto_x = x;
				drawnto_y = y;

				if (num_faceup > 0 && drawHilite) {
					Game.drawHilight(g, highlight, x, y);
				}

			} else {
				// Shows only the top card, or a back when nothing is face up.
				int crd = 0;
				if (num_faceup > 0 && last_card < Game.card_list.length) {
					crd = Game.card_list[last_card];
				}
				if (scale_size != 0) {
					Game.drawCardScaled(g, crd, x, y, scale_size);
				} else {
					Game.drawCard(g, crd, x, y);
					if (Game.hint_delay > 0) {
						if (Game.hint_card_source == last_card) {
						 hint_y = y;
						 }
					}
				}

				if (drawHilite && num_faceup > 0) {
					Game.drawHilight(g, highlight, x, y);
				}
			}

			// The hint destination gets a plain highlight at the last drawn position, and the hint
			// source card an outline from its y down to drawnto_y.
			if (Game.hint_delay > 0) {
				if (Game.hint_stack_dest == index) {
				 Game.drawHilight(g, 0, x, y);
				 }
				if (hint_y > 0)
				 HelpHilite(g, hint_y);
			}
		}
	}

	/**
	 * Computes offsets from the base position and stores them through SetCardSpace, with the same
	 * mode order as Draw.
	 */
	public final void SetSpacing() {
		int x = 0;
		int y = 0;

		if ((draw_flags & DONT_SHOW) != 0) {
			 // nothing!
		} else if (IsEmpty()) {
			// nothing
		} else if ((draw_flags & SHOW_LAST_DEALT) != 0) {
			int card = first_card;
			for (int i = 0; i < num_faceup; ++i) {
				SetCardSpace(card, x, y);
				if (i >= deal_count)
				 x += Game.spread_max;
				card = Game.link_to[card];
			}

		} else if ((draw_flags & SPREAD_HORIZONTAL) != 0) {
			int card = first_card;
			for (int i = 0; i < num_total; ++i) {
				SetCardSpace(card, x, y);
				card = Game.link_to[card];
				// Horizontal cards step by one pixel less than spread_min.
				x += Game.spread_min-1;
			}

		} else if ((draw_flags & SPREAD_VERTICAL) != 0) {
			int card = first_card;
			int i;
			for (i = 0; i < num_facedown; ++i) {
				SetCardSpace(card, x, y);
				y += Game.spread_min;
				card = Game.link_to[card];
			}
			// Face-up spacing shares the height left above the footer: 200 pixels for 5 cards
			// gives 40, then clamped into spread_min to spread_max.
			int spread = Game.spread_max;
			int maxHeight = MainCanvas.HEIGHT - ResGfx.size_data[ResGfx.FOOTER_HEIGHT] - draw_y - y;
			if (num_faceup > 0) {
				spread = maxHeight/num_faceup;
				if (spread > Game.spread_max) spread = Game.spread_max;
				if (spread < Game.spread_min) spread = Game.spread_min;
			}
			for (i = 0; i < num_faceup; ++i) {
				SetCardSpace(card, x, y);
				if (i == 0)
				 face_from_y = draw_y + y;
				card = Game.link_to[card];
				y += spread;
				// Opens an extra spread_max gap after the card at index num_faceup minus selected
				// while the stack has HIGHLIGHT_CURRENT.
				if (i == (num_faceup-selected) && (highlight & HIGHLIGHT_CURRENT) != 0) {
					y += Game.spread_max;
				}
			}
		}
	}

	/**
	 * Keeps the low 14 bits (rank and suit) and writes the offset from bit 16 up; a positive y is
	 * stored with bit 15 clear, otherwise x with bit 15 set, so only one axis survives. x 0, y 30
	 * stores 30<<16.
	 */
	private void SetCardSpace(int card, int x, int y) {
		int spc = Game.card_list[card];
		spc &= 0x3FFF;
		if (y > 0)
		 spc |= y << 16;
		else
		 spc |= (x << 16) | 0x8000;
		Game.card_list[card] = spc;
	}

	public final void HelpHilite(Graphics g) {
		HelpHilite(g, draw_y);
	}

	/**
	 * Draws a 3-pixel border in a fixed colour around the area from a card centred at (draw_x, y)
	 * to drawnto, with corner pixels trimmed so the four bars do not overlap.
	 */
	public final void HelpHilite(Graphics g, int y) {
		int sz = 3;

		int w = Game.card_width;
		int h = Game.card_height;
		int x = draw_x;

		int ww = drawnto_x - x;
		int hh = drawnto_y - y;

		g.setColor(0x00F0F080);
		x -= w >> 1;
		y -= h >> 1;

		x += Game.scrollX;

		w += ww;
		h += hh;

		g.fillRect(x-sz+1, y-sz, w+sz+sz-2, sz);
		g.fillRect(x-sz, y-sz+1, sz, h+sz+sz-2);
		g.fillRect(x-sz+1, y+h, w+sz+sz-2, sz);
		g.fillRect(x+w, y-sz+1, sz, h+sz+sz-2);
	}

	/**
	 * Bit 15 selects which axis the stored offset belongs to; the other axis reads as 0.
	 */
	private int GetSpaceX(int card) {
		return ((0x8000 & card) != 0) ? (card >> 16) : 0;
	}

	private int GetSpaceY(int card) {
		return ((0x8000 & card) == 0) ? (card >> 16) : 0;
	}

	/**
	 * Action 1 grows the selection up to removable, action 2 shrinks it but not below 1; returns
	 * whether selected changed.
	 */
	public final boolean ProcessKeys(int keyCode) {

		boolean moved = true;
		if (Keys.isActionGeneratedByKey(1, keyCode) && selected < removable)
		{
			selected++;
		}
		else if (Keys.isActionGeneratedByKey(2, keyCode) && selected > 1)
		{
			selected--;
		}
		else
		{
			moved = false;
		}

		return moved;
	}

	/**
	 * Hit area spans from the first face-up card to the last drawn card, padded by half a card on
	 * each side.
	 */
	public boolean IsPointedTo() {
		int w = Game.card_width >> 1;
		int h = Game.card_height >> 1;
		return pointOver(face_from_x+Game.scrollX - w,	face_from_y - h,drawnto_x+Game.scrollX + w,	drawnto_y + h);
	}

	static boolean pointOver(int left,int top,int right,int bottom) {
		return MainCanvas.lastPointerPressedX >=left && MainCanvas.lastPointerPressedX< right
		&& MainCanvas.lastPointerPressedY >=top && MainCanvas.lastPointerPressedY< bottom;
	}

	/**
	 * Tests every card's rectangle and the last hit wins, since later cards lie on top: total 6
	 * with a hit on index 3 selects 3 cards, then clamps to removable. game_state is returned
	 * unchanged.
	 */
	public final int ProcessPointer(int game_state) {

		int w = Game.card_width;
		int h = Game.card_height;

		int x1 = draw_x;
		int y1 = draw_y;

		x1 -= w >> 1;
		y1 -= h >> 1;

		int ptrX = MainCanvas.lastPointerPressedX;
		int ptrY = MainCanvas.lastPointerPressedY;

		int select = -1;
		int cardID = first_card;
		int cardIndex = 0;

		while (cardIndex < num_total && cardID >= 0) {
			int spc = Game.card_list[cardID];

			int x = GetSpaceX(spc) + x1 + Game.scrollX;
			int y = y1;

			// When draw_flags is exactly SHOW_EMPTY, every card is tested at the base y.
			if (draw_flags != SHOW_EMPTY) {
				y = y1 + GetSpaceY(spc);
			}

			if (ptrX >= x && ptrX < x+w && ptrY >= y && ptrY < y+h) {
				select = cardIndex;
			}

			cardID = Game.link_to[cardID];
			++cardIndex;
		}

		if (select  >= 0) {
			selected = (num_total - select);
		} else {
			selected = 0;
		}

		if (selected > removable) selected = removable;

		return game_state;
	}

	/**
	 * Tests only the card at drawnto; a hit resets the pointer coordinates to -1, so one press is
	 * reported once.
	 */
	public final boolean IsTapped() {
		if (type == TYPE_MOVER) return false;

		if (type == TYPE_NOT_USED) return false;

		int w = Game.card_width;
		int h = Game.card_height;

		int x1 = drawnto_x+Game.scrollX;
		int y1 = drawnto_y;

		x1 -= w >> 1;
		y1 -= h >> 1;

		return pointTapped(x1,y1,x1+w,y1+h);
	}

	static boolean pointTapped(int left,int top,int right,int bottom) {
		boolean tapped = false;
		if (MainCanvas.lastPointerPressedX >= 0 && MainCanvas.lastPointerPressedY >= 0)
		{
			if (MainCanvas.lastPointerPressedX >=left && MainCanvas.lastPointerPressedX< right
			&& MainCanvas.lastPointerPressedY >=top && MainCanvas.lastPointerPressedY <bottom)
			{
				MainCanvas.lastPointerPressedY = -1;
				MainCanvas.lastPointerPressedX = -1;
				tapped = true;
			}
		}
		return tapped;

	}

	/**
	 * Field order must match load exactly; face_from is not saved because Draw sets it again.
	 */
	public void save(DataOutputStream dos) throws IOException {
		dos.writeInt(type);
		dos.writeInt(index);
		dos.writeInt(nav_left);
		dos.writeInt(nav_right);
		dos.writeInt(nav_up);
		dos.writeInt(nav_down);
		dos.writeInt(game_info);
		dos.writeInt(num_facedown);
		dos.writeInt(num_faceup);
		dos.writeInt(num_total);
		dos.writeInt(first_card);
		dos.writeInt(last_card);
		dos.writeInt(rule_flags);
		dos.writeInt(max_cards);
		dos.writeInt(draw_x);
		dos.writeInt(draw_y);
		dos.writeInt(draw_flags);
		dos.writeInt(drawnto_x);
		dos.writeInt(drawnto_y);
		dos.writeInt(hilite_x);
		dos.writeInt(hilite_y);
		dos.writeInt(deal_count);
		dos.writeInt(removable);
		dos.writeInt(selected);
		dos.writeInt(highlight);
		dos.writeInt(scale_size);
		dos.writeInt(offset_x);
		dos.writeInt(offset_y);
		dos.writeInt(target_y);
		dos.writeBoolean(changed);
	}

	public void load(DataInputStream dis) throws IOException {
		type = dis.readInt();
		index = dis.readInt();
		nav_left = dis.readInt();
		nav_right = dis.readInt();
		nav_up = dis.readInt();
		nav_down = dis.readInt();
		game_info = dis.readInt();
		num_facedown = dis.readInt();
		num_faceup = dis.readInt();
		num_total = dis.readInt();
		first_card = dis.readInt();
		last_card = dis.readInt();
		rule_flags = dis.readInt();
		max_cards = dis.readInt();
		draw_x = dis.readInt();
		draw_y = dis.readInt();
		draw_flags = dis.readInt();
		drawnto_x = dis.readInt();
		drawnto_y = dis.readInt();
		hilite_x = dis.readInt();
		hilite_y = dis.readInt();
		deal_count = dis.readInt();
		removable = dis.readInt();
		selected = dis.readInt();
		highlight = dis.readInt();
		scale_size = dis.readInt();
		offset_x = dis.readInt();
		offset_y = dis.readInt();
		target_y = dis.readInt();
		changed = dis.readBoolean();
	}
}

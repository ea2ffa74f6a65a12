/*
 * Declares a class with no members and no behavior.
 */
package net.fenrezo.xuelets.challenge.view;

public class ChallengeRankItemView {
}

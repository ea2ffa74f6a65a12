/*
 * Makes ChallengeAccAward Serializable and adds no fields or behavior.
 */
package net.fenrezo.xuelets.challenge.model;

import java.io.Serializable;

public class AccAwardDTO extends ChallengeAccAward implements Serializable {
}

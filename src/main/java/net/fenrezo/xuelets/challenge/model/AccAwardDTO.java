package net.fenrezo.xuelets.challenge.model;

import java.io.Serializable;

public class AccAwardDTO implements Serializable {
}

// Stand-in for the SingSound engine's choice of where evaluation runs (com.constraint): the stand-in
// evaluates on this machine whatever is chosen.
package com.constraint;

public enum CoreProvideTypeEnum {
    CLOUD
}

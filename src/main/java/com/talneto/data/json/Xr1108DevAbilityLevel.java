/*
 * The field names match the reply's JSON keys, so they must keep their exact spelling for the
 * reply to fill them.
 */
package com.talneto.data.json;

import java.util.List;

/**
 * Operation 109 reply: for each kind of talk, a list indexed by channel number, 1 where the
 * channel supports it.
 */
public class Xr1108DevAbilityLevel {
    private int Result;
    private ValueBean Value;

    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        Result = result;
    }

    public ValueBean getValue() {
        return Value;
    }

    public void setValue(ValueBean value) {
        Value = value;
    }

    /**
     * In each list the index is the channel number and the element is the flag. For example,
     * Talk_Local.get(2) == 1 means channel 2 supports local talk. The three lists are independent,
     * so one channel can support one kind of talk and not another.
     */
    public static class ValueBean {
        private List<Integer> Talk_Local;
        private List<Integer> Talk_Radio;
        private List<Integer> Talk_Front_End;

        public List<Integer> getTalk_Local() {
            return Talk_Local;
        }

        public void setTalk_Local(List<Integer> talk_Local) {
            Talk_Local = talk_Local;
        }

        public List<Integer> getTalk_Radio() {
            return Talk_Radio;
        }

        public void setTalk_Radio(List<Integer> talk_Radio) {
            Talk_Radio = talk_Radio;
        }

        public List<Integer> getTalk_Front_End() {
            return Talk_Front_End;
        }

        public void setTalk_Front_End(List<Integer> talk_Front_End) {
            Talk_Front_End = talk_Front_End;
        }
    }
}

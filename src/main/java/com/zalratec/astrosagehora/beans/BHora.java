/*
 * Holds twenty-four independent slots, hora1 through hora24, each either null or an InnerValues
 * record of three strings: a planet value, an entry time and an exit time. Each setHoraN builds a
 * fresh InnerValues from its three arguments and stores it in the matching slot. Each getHoraN
 * hands back that stored object itself, so later edits made through the record's own setters show
 * up in every following read of the slot. No method checks, parses or orders the strings, and the
 * slots share no state, so they may be filled in any order or left empty.
 */
package com.zalratec.astrosagehora.beans;

/**
 * Bean Class to hold the Inner Values
 */

public class BHora {

    /**
     * Every slot starts as null and stays null until its setter runs, so a getter for an unfilled
     * slot returns null and callers reading all twenty-four must check each one.
     */
    private InnerValues hora1;
    private InnerValues hora2;
    private InnerValues hora3;
    private InnerValues hora4;
    private InnerValues hora5;
    private InnerValues hora6;
    private InnerValues hora7;
    private InnerValues hora8;
    private InnerValues hora9;
    private InnerValues hora10;
    private InnerValues hora11;
    private InnerValues hora12;
    private InnerValues hora13;
    private InnerValues hora14;
    private InnerValues hora15;
    private InnerValues hora16;
    private InnerValues hora17;
    private InnerValues hora18;
    private InnerValues hora19;
    private InnerValues hora20;
    private InnerValues hora21;
    private InnerValues hora22;
    private InnerValues hora23;
    private InnerValues hora24;

    /**
     * Returns the stored reference itself, so calling setPlanet, setEntryTime or setExitTime on
     * the result changes what this slot holds.
     */
    public InnerValues getHora1() {
        return hora1;

    }
    /**
     * Replaces the slot with a new record on every call. An InnerValues fetched earlier keeps its
     * old values and is no longer linked to this slot. Null arguments are stored as they are.
     */
    public void setHora1(String plnt, String entryTime, String exitTime) {
        hora1 = new InnerValues(plnt,entryTime,exitTime);
    }

    public InnerValues getHora2() {
        return hora2;
    }
    public void setHora2(String plnt, String entryTime, String exitTime) {
        hora2 = new InnerValues(plnt,entryTime,exitTime);
    }

    public InnerValues getHora3() {
        return hora3;
    }
    public void setHora3(String plnt, String entryTime, String exitTime) {
        hora3 = new InnerValues(plnt,entryTime,exitTime);
    }

    public InnerValues getHora4() {
        return hora4;
    }
    public void setHora4(String plnt, String entryTime, String exitTime) {
        hora4 = new InnerValues(plnt,entryTime,exitTime);
    }

    public InnerValues getHora5() {
        return hora5;
    }
    public void setHora5(String plnt, String entryTime, String exitTime) {
        hora5 = new InnerValues(plnt,entryTime,exitTime);
    }

    public InnerValues getHora6() {
        return hora6;
    }
    public void setHora6(String plnt, String entryTime, String exitTime) {
        hora6 = new InnerValues(plnt,entryTime,exitTime);
    }

    public InnerValues getHora7() {
        return hora7;
    }
    public void setHora7(String plnt, String entryTime, String exitTime) {
        hora7 = new InnerValues(plnt,entryTime,exitTime);
    }

    public InnerValues getHora8() {
        return hora8;
    }
    public void setHora8(String plnt, String entryTime, String exitTime) {
        hora8 = new InnerValues(plnt,entryTime,exitTime);
    }

    public InnerValues getHora9() {
        return hora9;
    }
    public void setHora9(String plnt, String entryTime, String exitTime) {
        hora9 = new InnerValues(plnt,entryTime,exitTime);
    }


    public InnerValues getHora10() {
        return hora10;
    }

    public void setHora10(String plnt, String entryTime, String exitTime) {
        hora10 = new InnerValues(plnt,entryTime,exitTime);
    }

    public InnerValues getHora11() {
        return hora11;
    }
    public void setHora11(String plnt, String entryTime, String exitTime) {
        hora11 = new InnerValues(plnt,entryTime,exitTime);
    }
    public InnerValues getHora12() {
        return hora12;
    }
    public void setHora12(String plnt, String entryTime, String exitTime) {
        hora12 = new InnerValues(plnt,entryTime,exitTime);
    }
    public InnerValues getHora13() {
        return hora13;
    }
    public void setHora13(String plnt, String entryTime, String exitTime) {
        hora13 = new InnerValues(plnt,entryTime,exitTime);
    }
    public InnerValues getHora14() {
        return hora14;
    }
    public void setHora14(String plnt, String entryTime, String exitTime) {
        hora14 = new InnerValues(plnt,entryTime,exitTime);
    }
    public InnerValues getHora15() {
        return hora15;
    }
    public void setHora15(String plnt, String entryTime, String exitTime) {
        hora15 = new InnerValues(plnt,entryTime,exitTime);
    }
    public InnerValues getHora16() {
        return hora16;
    }
    public void setHora16(String plnt, String entryTime, String exitTime) {
        hora16 = new InnerValues(plnt,entryTime,exitTime);
    }
    public InnerValues getHora17() {
        return hora17;
    }
    public void setHora17(String plnt, String entryTime, String exitTime) {
        hora17 = new InnerValues(plnt,entryTime,exitTime);
    }
    public InnerValues getHora18() {
        return hora18;
    }
    public void setHora18(String plnt, String entryTime, String exitTime) {
        hora18 = new InnerValues(plnt,entryTime,exitTime);
    }
    public InnerValues getHora19() {
        return hora19;
    }
    public void setHora19(String plnt, String entryTime, String exitTime) {
        hora19 = new InnerValues(plnt,entryTime,exitTime);
    }
    public InnerValues getHora20() {
        return hora20;
    }
    public void setHora20(String plnt, String entryTime, String exitTime) {
        hora20 = new InnerValues(plnt,entryTime,exitTime);
    }
    public InnerValues getHora21() {
        return hora21;
    }
    public void setHora21(String plnt, String entryTime, String exitTime) {
        hora21 = new InnerValues(plnt,entryTime,exitTime);
    }
    public InnerValues getHora22() {
        return hora22;
    }
    public void setHora22(String plnt, String entryTime, String exitTime) {
        hora22 = new InnerValues(plnt,entryTime,exitTime);
    }
    public InnerValues getHora23() {
        return hora23;
    }
    public void setHora23(String plnt, String entryTime, String exitTime) {
        hora23 = new InnerValues(plnt,entryTime,exitTime);
    }
    public InnerValues getHora24() {
        return hora24;
    }
    /**
     * This is the last of the slots. There is no slot numbered zero and no indexed access, so the
     * numbering from 1 to 24 is fixed by these method names.
     */
    public void setHora24(String plnt, String entryTime, String exitTime) {
        hora24 = new InnerValues(plnt,entryTime,exitTime);
    }


    /**
     * Declared as a non-static inner class, so each record keeps a reference to the BHora that
     * created it, and code outside BHora must build one through an existing instance, as in
     * bhora.new InnerValues(p, in, out).
     */
    public class InnerValues{

        /**
         * These fields are package-private, so classes in this package can read or write them
         * directly without going through the setters.
         */
        String _Planet, _EntryTime, _ExitTime;

        /**
         * Stores the arguments in order: first the planet value, then the entry time, then the
         * exit time. Swapping the two time arguments here would reverse them for every slot.
         */
        public InnerValues(String pln,String entry_Time,String exit_Time){

            this._Planet = pln;
            this._EntryTime = entry_Time;
            this._ExitTime = exit_Time;

        }

        public String getExitTime() {

            return _ExitTime;
        }

        /**
         * Changes this record in place. Because the BHora getters return this same object, the
         * change is also seen through the owning slot.
         */
        public void setExitTime(String exitTime) {
            _ExitTime = exitTime;
        }

        public String getPlanet() {
            return _Planet;
        }

        public void setPlanet(String value) {
            this._Planet = value;
        }

        public String getEntryTime() {
            return _EntryTime;
        }

        public void setEntryTime(String entryTime) {
            _EntryTime = entryTime;
        }
    }
}

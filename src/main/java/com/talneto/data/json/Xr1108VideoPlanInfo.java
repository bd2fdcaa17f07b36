/*
 * Data holders for a video plan reply: a top-level Operation, Request_Type and Result with a
 * ValueBean payload that holds a channel, a PlanBean and a list of SwtichBean. The PlanBean holds
 * a list of WeekSectBean, and each of those holds a list of ScheduleBean. Every nested bean
 * implements Parcelable, so the whole payload tree can be written into and rebuilt from an Android
 * Parcel. Each level writes its own ints and then hands its child objects or lists to their own
 * writeToParcel. Rebuilding runs the same way through each class's CREATOR and protected Parcel
 * constructor.
 */
package com.talneto.data.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Only getters and setters for the reply envelope. It is not Parcelable itself, so only its
 * ValueBean payload can be put into a Parcel or Bundle.
 */
public class Xr1108VideoPlanInfo {

    /**
     * The capitalized, underscored names also shape the accessor names, such as getRequest_Type,
     * so renaming a field changes the bean property name that its accessors expose.
     */
    private int Operation;
    private int Request_Type;
    private int Result;
    private ValueBean Value;

    public int getOperation() {
        return Operation;
    }

    public int getRequest_Type() {
        return Request_Type;
    }

    public int getResult() {
        return Result;
    }

    public ValueBean getValue() {
        return Value;
    }

    public void setOperation(int operation) {
        Operation = operation;
    }

    public void setRequest_Type(int request_Type) {
        Request_Type = request_Type;
    }

    public void setResult(int result) {
        Result = result;
    }

    public void setValue(ValueBean value) {
        Value = value;
    }

    /**
     * The payload: a channel number, one plan and a list of stream entries. Its Parcel layout is
     * one int, then the plan as a parcelable, then the typed list.
     */
    public  static class ValueBean implements Parcelable {

        private int channel;
        private PlanBean plan;
        /**
         * The name is spelled this way throughout, including its getter and setter. It may be
         * null, which the typed-list write and read carry through as null.
         */
        private List<SwtichBean> swtich;



        public int getChannel() {
            return channel;
        }

        public PlanBean getPlan() {
            return plan;
        }

        public List<SwtichBean> getSwtich() {
            return swtich;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public void setPlan(PlanBean plan) {
            this.plan = plan;
        }

        public void setSwtich(List<SwtichBean> swtich) {
            this.swtich = swtich;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written by any bean here. The nested beans
            // return 0 for the same reason.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A Parcel stores values without names, so the Parcel constructor must read channel,
            // plan and swtich in exactly this order. Swapping one pair shifts every later read.
            dest.writeInt(this.channel);
            // writeParcelable records the PlanBean class name before its fields. A null plan is
            // written as a null marker and read back as null.
            dest.writeParcelable(this.plan, flags);
            // writeTypedList writes the element count, then a presence flag and the fields of each
            // element. A null list is written as -1, and createTypedArrayList turns that back into
            // null.
            dest.writeTypedList(this.swtich);
        }

        public ValueBean() {
        }

        /**
         * Protected, so rebuilding from a Parcel goes through CREATOR.
         */
        protected ValueBean(Parcel in) {
            this.channel = in.readInt();
            // The class loader is needed because readParcelable resolves the class name that
            // writeParcelable stored.
            this.plan = in.readParcelable(PlanBean.class.getClassLoader());
            this.swtich = in.createTypedArrayList(SwtichBean.CREATOR);
        }

        /**
         * Android looks up a public static field named exactly CREATOR to unparcel this class.
         * newArray only allocates an array, and the Parcel fills it.
         */
        public static final Parcelable.Creator<ValueBean> CREATOR = new Parcelable.Creator<ValueBean>() {
            @Override
            public ValueBean createFromParcel(Parcel source) {
                return new ValueBean(source);
            }

            @Override
            public ValueBean[] newArray(int size) {
                return new ValueBean[size];
            }
        };

        /**
         * A pair of ints, stream and record_state, written in that order.
         */
        public static class SwtichBean implements Parcelable {

            private int stream;
            private int record_state;

            public int getRecord_state() {
                return record_state;
            }

            public int getStream() {
                return stream;
            }

            public void setRecord_state(int record_state) {
                this.record_state = record_state;
            }

            public void setStream(int stream) {
                this.stream = stream;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.stream);
                dest.writeInt(this.record_state);
            }

            public SwtichBean() {
            }

            /**
             * Reads stream and then record_state, matching writeToParcel. Any new field must be
             * added to both methods at the same position.
             */
            protected SwtichBean(Parcel in) {
                this.stream = in.readInt();
                this.record_state = in.readInt();
            }

            public static final Parcelable.Creator<SwtichBean> CREATOR = new Parcelable.Creator<SwtichBean>() {
                @Override
                public SwtichBean createFromParcel(Parcel source) {
                    return new SwtichBean(source);
                }

                @Override
                public SwtichBean[] newArray(int size) {
                    return new SwtichBean[size];
                }
            };
        }

        /**
         * The plan parameters: four ints followed by the weekly sections. In the Parcel the four
         * ints come first, in the order packet_type, packet_time, packet_length, pre_record, and
         * then the week_sect list.
         */
        public static class PlanBean implements Parcelable {

            private int packet_type;
            private int packet_time;
            private int packet_length;
            private int pre_record;
            private List<WeekSectBean> week_sect;

            public PlanBean() {
            }

            public int getPacket_length() {
                return packet_length;
            }

            public int getPacket_time() {
                return packet_time;
            }

            public int getPacket_type() {
                return packet_type;
            }

            public int getPre_record() {
                return pre_record;
            }

            public List<WeekSectBean> getWeek_sect() {
                return week_sect;
            }

            public void setPacket_length(int packet_length) {
                this.packet_length = packet_length;
            }

            public void setPacket_time(int packet_time) {
                this.packet_time = packet_time;
            }

            public void setPacket_type(int packet_type) {
                this.packet_type = packet_type;
            }

            public void setPre_record(int pre_record) {
                this.pre_record = pre_record;
            }

            public void setWeek_sect(List<WeekSectBean> week_sect) {
                this.week_sect = week_sect;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.packet_type);
                dest.writeInt(this.packet_time);
                dest.writeInt(this.packet_length);
                dest.writeInt(this.pre_record);
                // For example, two week_sect entries with one schedule each are written as count
                // 2, then for each entry a presence flag, its week int, a nested count of 1 and
                // six schedule ints.
                dest.writeTypedList(this.week_sect);
            }

            protected PlanBean(Parcel in) {
                this.packet_type = in.readInt();
                this.packet_time = in.readInt();
                this.packet_length = in.readInt();
                this.pre_record = in.readInt();
                // WeekSectBean.CREATOR rebuilds each element. The list comes back null if it was
                // written as null.
                this.week_sect = in.createTypedArrayList(WeekSectBean.CREATOR);
            }

            public static final Parcelable.Creator<PlanBean> CREATOR = new Parcelable.Creator<PlanBean>() {
                @Override
                public PlanBean createFromParcel(Parcel source) {
                    return new PlanBean(source);
                }

                @Override
                public PlanBean[] newArray(int size) {
                    return new PlanBean[size];
                }
            };

            /**
             * One weekday section: a week int and the schedule entries that belong to it, written
             * as the int followed by a typed list.
             */
            public static class WeekSectBean implements Parcelable {

                private int week;
                private List<ScheduleBean> schedule;

                public List<ScheduleBean> getSchedule() {
                    return schedule;
                }

                public int getWeek() {
                    return week;
                }

                public void setSchedule(List<ScheduleBean> schedule) {
                    this.schedule = schedule;
                }

                public void setWeek(int week) {
                    this.week = week;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(this.week);
                    dest.writeTypedList(this.schedule);
                }

                public WeekSectBean() {
                }

                protected WeekSectBean(Parcel in) {
                    this.week = in.readInt();
                    this.schedule = in.createTypedArrayList(ScheduleBean.CREATOR);
                }

                public static final Parcelable.Creator<WeekSectBean> CREATOR = new Parcelable.Creator<WeekSectBean>() {
                    @Override
                    public WeekSectBean createFromParcel(Parcel source) {
                        return new WeekSectBean(source);
                    }

                    @Override
                    public WeekSectBean[] newArray(int size) {
                        return new WeekSectBean[size];
                    }
                };

                /**
                 * One schedule entry: four ena_ ints and a start_time and end_time. No range or
                 * start-before-end check is made here, and values are stored as given.
                 */
                public static class ScheduleBean implements Parcelable {

                    private int ena_general;
                    private int start_time;
                    private int ena_motion;
                    private int end_time;
                    private int ena_inputalarm;
                    private int ena_analyalarm;

                    public ScheduleBean() {
                    }

                    public int getEna_analyalarm() {
                        return ena_analyalarm;
                    }

                    public int getEna_general() {
                        return ena_general;
                    }

                    public int getEna_inputalarm() {
                        return ena_inputalarm;
                    }

                    public int getEna_motion() {
                        return ena_motion;
                    }

                    public int getEnd_time() {
                        return end_time;
                    }

                    public int getStart_time() {
                        return start_time;
                    }

                    public void setEna_analyalarm(int ena_analyalarm) {
                        this.ena_analyalarm = ena_analyalarm;
                    }

                    public void setEna_general(int ena_general) {
                        this.ena_general = ena_general;
                    }

                    public void setEna_inputalarm(int ena_inputalarm) {
                        this.ena_inputalarm = ena_inputalarm;
                    }

                    public void setEna_motion(int ena_motion) {
                        this.ena_motion = ena_motion;
                    }

                    public void setEnd_time(int end_time) {
                        this.end_time = end_time;
                    }

                    public void setStart_time(int start_time) {
                        this.start_time = start_time;
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        // The Parcel order is general, motion, inputalarm, analyalarm, start_time,
                        // end_time. This is not the order the fields are declared in, and the
                        // Parcel constructor must mirror it exactly.
                        dest.writeInt(this.ena_general);
                        dest.writeInt(this.ena_motion);
                        dest.writeInt(this.ena_inputalarm);
                        dest.writeInt(this.ena_analyalarm);
                        dest.writeInt(this.start_time);
                        dest.writeInt(this.end_time);
                    }

                    protected ScheduleBean(Parcel in) {
                        this.ena_general = in.readInt();
                        this.ena_motion = in.readInt();
                        this.ena_inputalarm = in.readInt();
                        this.ena_analyalarm = in.readInt();
                        this.start_time = in.readInt();
                        this.end_time = in.readInt();
                    }

                    /**
                     * Used by createTypedArrayList in WeekSectBean to rebuild each schedule entry.
                     */
                    public static final Parcelable.Creator<ScheduleBean> CREATOR = new Parcelable.Creator<ScheduleBean>() {
                        @Override
                        public ScheduleBean createFromParcel(Parcel source) {
                            return new ScheduleBean(source);
                        }

                        @Override
                        public ScheduleBean[] newArray(int size) {
                            return new ScheduleBean[size];
                        }
                    };
                }
            }
        }
    }
}

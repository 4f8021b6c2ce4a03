/*
 * Reads the module list reply: a code, a message and Data wrapping Module entries. Only Module is
 * Parcelable, so a single module can be handed to another component through an Intent or Bundle
 * while the wrapper classes cannot. Its writeToParcel and Parcel constructor move the four strings
 * in one fixed order, and CREATOR lets Android rebuild it.
 */
package com.garmerel.glenmark.dermakonnect.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Response of module/lists.
 */
public class HeaderModel {

    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<Module> modules;

        public Data() {
        }

        public List<Module> getModules() {
            return modules;
        }
    }

    /**
     * Being a static nested class, it can be built through CREATOR without an outer HeaderModel
     * instance.
     */
    public static class Module implements Parcelable {

        private String moduleId;
        private String moduleName;
        private String moduleMenu;
        private String modulePhoto;

        public Module() {
        }

        public String getModuleId() {
            return moduleId;
        }

        public String getModuleName() {
            return moduleName;
        }

        public String getModuleMenu() {
            return moduleMenu;
        }

        public String getModulePhoto() {
            return modulePhoto;
        }

        /**
         * Reads id, name, menu and photo in the same order writeToParcel writes them. A new field
         * must be added at the same spot in both methods.
         */
        protected Module(Parcel in) {
            moduleId = in.readString();
            moduleName = in.readString();
            moduleMenu = in.readString();
            modulePhoto = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(moduleId);
            dest.writeString(moduleName);
            dest.writeString(moduleMenu);
            dest.writeString(modulePhoto);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Module> CREATOR = new Creator<Module>() {
            @Override
            public Module createFromParcel(Parcel in) {
                return new Module(in);
            }

            @Override
            public Module[] newArray(int size) {
                return new Module[size];
            }
        };
    }
}

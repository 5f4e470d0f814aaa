package com.danielstone.materialaboutlibrary.util;

/**
 * Stand-in for the about-screen library: a licence and the notice that goes with it.
 */
public enum OpenSourceLicense {
    /**
     * Only Apache 2.0 exists here; the library's enum also offers MIT, GPL and others.
     */
    APACHE_2("Apache License 2.0", "Licensed under the Apache License, Version 2.0 (the \"License\"); "
            + "you may not use this file except in compliance with the License. You may obtain a copy of "
            + "the License at\n\nhttp://www.apache.org/licenses/LICENSE-2.0\n\nUnless required by applicable "
            + "law or agreed to in writing, software distributed under the License is distributed on an "
            + "\"AS IS\" BASIS, WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. See "
            + "the License for the specific language governing permissions and limitations under the License.");

    public final String licenseName;
    public final String notice;

    OpenSourceLicense(String licenseName, String notice) {
        this.licenseName = licenseName;
        this.notice = notice;
    }
}

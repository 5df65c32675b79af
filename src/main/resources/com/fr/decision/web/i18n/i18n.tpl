window.Dec = window.Dec || {};
Dec.i18n = ${value};

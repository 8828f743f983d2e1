window.YT = { refreshPage: function () { location.reload(); } };
